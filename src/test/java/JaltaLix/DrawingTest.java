package JaltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrawingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The clip a frame shows: its centre's x over 10, from the right foot's edge at 2. */
	private static String clip(float[] frame) {
		// Each clip keeps its centre at ten times its index, so the right foot reaches 2 past it:
		// walk at 10 gives an x maximum of 12, and (12 - 2) / 10 rounds to 1.
		return Launcher.CLIPS[Math.round((frame[2] - 2) / 10)];
	}

	@Test
	public void movementPicksTheClipAndTheHeldItemIsDrawn() throws Exception {
		// Each tick prints one frame line, so 3, 7, 11, 15 and 19 are the last frames of the five
		// tick 4 runs, 49 ends the tick 30 and 53 the last tick 4.
		List<float[]> f = Launcher.frames(new Launcher(tmp.getRoot()).run("tick 4", "move 0.1 0 0", "tick 4", "sprint on", "tick 4",
				"water on", "tick 4", "move 0 0 0", "water off", "sprint off", "swing", "tick 4", "tick 30", "hold 1", "tick 4"));
		assertEquals("stand2", clip(f.get(3)));
		// the stand clip rises as it plays
		assertTrue(f.get(3)[4] > f.get(0)[4]);
		assertEquals("walk", clip(f.get(7)));
		assertEquals("run2", clip(f.get(11)));
		assertEquals("swim", clip(f.get(15)));
		assertEquals("hit1", clip(f.get(19)));
		// hit1 plays once, then the standing clip again
		assertEquals("stand2", clip(f.get(49)));
		assertEquals(12, f.get(49)[0], 0);
		// holding an item: the stand clip, and the item's quad and edges on the wrist
		assertEquals("stand", clip(f.get(53)));
		assertEquals(12 + 8 + 4 * 16 * 4, f.get(53)[0], 0);
	}

	@Test
	public void hardCalcDrawsThroughTheShader() throws Exception {
		String out = new Launcher(tmp.getRoot(), "physics:on", "hardCALC:on").run("trace on", "tick 2");
		assertTrue(out, out.contains("gl glLinkProgram"));
		// the bone texture, 10 bones by 4 rows, and the vertex texture, 12 vertices by 4 rows
		assertTrue(out, out.contains("gl glTexImage2D[3553, 0, 34836, 10, 4,"));
		assertTrue(out, out.contains("gl glTexImage2D[3553, 0, 34836, 12, 4,"));
		assertTrue(out, out.contains("gl glUniform1f[3, 10.0]"));
		assertTrue(out, out.contains("gl glVertexAttrib1f[0, 11.0]"));
		// the sphere texture on the last of the 16 units; a morph offset with every vertex
		assertTrue(out, out.contains("gl glUniform1i[11, 15]"));
		// One glVertexAttrib1f on attribute 0 goes with every glVertexAttrib3f, so both splits
		// give as many pieces.
		assertEquals(out.split("glVertexAttrib1f\\[0,").length, out.split("glVertexAttrib3f").length);
		// Drawn through the shader, the frame line counts no vertices.
		assertEquals(0, Launcher.frames(out).get(1)[0], 0);
	}
}
