package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft 1.6.4's World (abw): its entities and one kind of chunk.
 */
public class abw
{
	/** loadedEntityList */
	public List<nn> e = new ArrayList<nn>();
	private final adr chunk = new adr();

	/** getChunkFromBlockCoords */
	public adr d(int x, int z)
	{
		// Every coordinate gives the same chunk, where Minecraft picks the chunk holding that
		// block.
		return chunk;
	}
}
