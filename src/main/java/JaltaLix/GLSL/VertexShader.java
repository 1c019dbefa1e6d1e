/*
 * Keeps the given vertex array and reports an integer id through getID.
 */
package JaltaLix.GLSL;

import JaltaLix.Model.Vertex;

public class VertexShader
{
	private Vertex[] vertices;
	private int id;

	public VertexShader(Vertex[] vs)
	{
		this.vertices = vs;
		init();
	}

	private void init()
	{

	}

	public int getID()
	{
		return id;
	}
}
