package net.minecraftforge.client.model.obj;

/**
 * Stand-in for Forge's OBJ texture coordinate.
 */
public class TextureCoordinate
{
	public float u, v;

	public TextureCoordinate(float u, float v)
	{
		this.u = u;
		this.v = v;
	}
}
