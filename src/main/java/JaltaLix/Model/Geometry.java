package JaltaLix.Model;

import java.util.ArrayList;

public class Geometry
{

	/**
	 * The constructor.
	 * 
	 * @param id
	 *            The identity of the mesh.
	 * @param Nor
	 *            The vertex normals.
	 * @param Ver
	 *            The vertex positions.
	 * @param triangleFaces
	 *            The faces of this mesh.
	 * @param MI
	 *            The index of the material used to draw the mesh.
	 */

	public Geometry(String id, Vertex[] Nor, Vertex[] Ver, ArrayList<TriangleFace> triangleFaces, int MI)
	{
		this.MaterialIndex = MI;
		this.ID = id;
		this.vertexNormals = Nor;
		this.Vertices = Ver;
		// Vertices_s holds per-vertex copies, so later edits to Vertices leave it unchanged; the
		// copies still share the Vector3f objects inside Maxs.
		this.Vertices_s = new Vertex[Vertices.length];
		for (int i = 0; i < Vertices.length; i++)
		{
			this.Vertices_s[i] = new Vertex(Vertices[i]);
		}
		this.Faces = triangleFaces;
	}

	/**
	 * Leaves MaterialIndex at 0; this form keeps a material list instead of a single index.
	 */
	public Geometry(String id, Vertex[] Nor, Vertex[] Ver, ArrayList<TriangleFace> triangleFaces,
			ArrayList<Material> MList)
	{
		this.Materials = MList;
		this.ID = id;
		this.vertexNormals = Nor;
		this.Vertices = Ver;
		this.Vertices_s = new Vertex[Vertices.length];
		for (int i = 0; i < Vertices.length; i++)
		{
			this.Vertices_s[i] = new Vertex(Vertices[i]);
		}
		this.Faces = triangleFaces;
	}

	/**
	 * Builds per-face vertex lists from the values of Vertices.
	 */
	public void reloadFace()
	{
		// The face copies built here stay local and are dropped when the method returns; Faces
		// itself is not replaced.
		final int faceNum = this.Faces.size();

		final TriangleFace[] faces = new TriangleFace[faceNum];

		for (int i = 0; i < faceNum; i++)
		{
			faces[i] = new TriangleFace();
			faces[i].index = this.Faces.get(i).index;
			faces[i].vertices = new ArrayList<Vertex>();
			faces[i].vertexNormals = new ArrayList<Vertex>();
			faces[i].textureCoordinates = this.Faces.get(i).textureCoordinates;

			for (int j = 0; j < 3; j++)
			{
				// Every face index must be a valid position in Vertices, and each face needs at
				// least three indices.
				final Vertex vertex = this.Vertices[faces[i].index.get(j)];
				faces[i].vertices.add(vertex);
				// The position vertex is also stored as the normal, since vertexNormals is not
				// read here.
				faces[i].vertexNormals.add(vertex);
			}

			faces[i].ID = this.Faces.get(i).ID;
		}
	}

	public String ID;
	public Vertex[] Vertices_s;
	public Vertex[] vertexNormals;
	public Vertex[] Vertices;
	public ArrayList<TriangleFace> Faces;
	public int MaterialIndex;
	public ArrayList<Material> Materials;

}
