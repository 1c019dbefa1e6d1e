package net.minecraftforge.client.model.obj;

/**
 * Stand-in for Forge's OBJ face; the face normal is computed for real.
 */
public class Face
{
	public Vertex[] vertices;
	public Vertex[] vertexNormals;
	public Vertex faceNormal;
	public TextureCoordinate[] textureCoordinates;

	/**
	 * The unit cross product of the edges from vertex 0 to vertices 1 and 2.
	 */
	public Vertex calculateFaceNormal()
	{
		float ax = vertices[1].x - vertices[0].x, ay = vertices[1].y - vertices[0].y, az = vertices[1].z - vertices[0].z;
		float bx = vertices[2].x - vertices[0].x, by = vertices[2].y - vertices[0].y, bz = vertices[2].z - vertices[0].z;
		float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
		float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		return len < 1.0E-4F ? new Vertex(0, 0, 0) : new Vertex(nx / len, ny / len, nz / len);
	}
}
