package net.minecraftforge.client.model.obj;

/**
 * Stand-in for Forge's OBJ vertex.
 */
public class Vertex
{
	public float x, y, z;

	public Vertex(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
