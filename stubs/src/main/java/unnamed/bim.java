package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

/**
 * Stand-in for Minecraft 1.6.4's TextureManager (bim): binds a location, loading it first from
 * the class path (assets/domain/path); the two atlases are made by the game, not loaded.
 */
public class bim
{
	public static final bjo BLOCKS = new bjo("textures/atlas/blocks.png");
	public static final bjo ITEMS = new bjo("textures/atlas/items.png");
	private final Map<bjo, Integer> loaded = new HashMap<bjo, Integer>();

	public bim()
	{
		loaded.put(BLOCKS, bip.a());
		loaded.put(ITEMS, bip.a());
	}

	/** bindTexture */
	public void a(bjo location)
	{
		Integer id = loaded.get(location);
		if (id == null)
		{
			id = bip.a();
			try
			{
				InputStream in = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream("assets/" + location.b() + "/" + location.a());
				if (in == null)
				{
					throw new java.io.FileNotFoundException(location.toString());
				}
				bip.a(id, ImageIO.read(in), false, false);
				in.close();
			}
			catch (Exception e)
			{
				// The new id stays bound with nothing uploaded; Minecraft substitutes its
				// missing-texture image.
				System.out.println("Failed to load texture: " + location + " (" + e + ")");
			}
			loaded.put(location, id);
		}
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
	}

	/** getResourceLocation for a sprite number */
	public bjo a(int spriteNumber)
	{
		return spriteNumber == 0 ? BLOCKS : ITEMS;
	}
}
