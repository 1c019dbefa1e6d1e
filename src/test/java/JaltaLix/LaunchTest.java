package JaltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LaunchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void launcherLoadsTheCoremodAndDrawsThePlayerAsTheModel() throws Exception {
		Launcher game = new Launcher(tmp.getRoot());
		String out = game.run("tick 3");
		assertTrue(out, out.contains("coremod JaltaLix.LoadingPlugin"));
		assertTrue(out, out.contains("mod JaltaLix.ModContainer"));
		List<float[]> frames = Launcher.frames(out);
		// One frame line per tick.
		assertEquals(out, 3, frames.size());
		// the model's 12 vertices, not the vanilla box of 24: RenderPlayer was patched
		assertEquals(12, frames.get(2)[0], 0);
		assertTrue(new File(game.mod, "Animations").isDirectory());
	}

	@Test
	public void anotherPlayerNameKeepsTheVanillaPath() throws Exception {
		Launcher game = new Launcher(tmp.getRoot(), "name:Other");
		List<float[]> frames = Launcher.frames(game.run("tick 2"));
		// The launcher always runs as Dev, so with name set to Other the player gets the vanilla
		// box of 24 vertices.
		assertEquals(24, frames.get(1)[0], 0);
	}

	@Test
	public void firstPersonDrawsTheBodyFromTheCameraBone() throws Exception {
		Launcher game = new Launcher(tmp.getRoot());
		// The centre stays at x 0 and does not rise, so the eye height does not depend on the
		// frame.
		game.clip("stand2", 0, 0, 0);
		String out = game.run("tick 2", "view 0", "trace on", "tick 1");
		// Tracing starts only before the last tick, so everything from "ok trace" on belongs to
		// that one frame.
		String lastFrame = out.substring(out.indexOf("ok trace"));
		// Camera.setupCameraTransform turns the view and moves it to the eyes bone: 1.62 less a
		// tenth of its height 16
		Matcher m = Pattern.compile("glRotatef\\[180.0, 0.0, 1.0, 0.0\\]\\s+gl glTranslatef\\[0.0, (.*?), 0.0\\]").matcher(lastFrame);
		assertTrue(lastFrame, m.find());
		// 1.62 - 16 / 10 = 0.02.
		assertEquals(0.02, Float.parseFloat(m.group(1)), 0.0001);
		assertEquals(12, Launcher.frames(lastFrame).get(0)[0], 0);
		// without the camera bone the look turns the view: pitch, then yaw and half a turn
		ModelFiles.pmx(new File(game.mod, "models/test.pmx"), 1, 0);
		out = game.run("look 90 30", "tick 2", "view 0", "trace on", "tick 1");
		lastFrame = out.substring(out.indexOf("ok trace"));
		// Pitch 30 about x, then yaw 90 plus 180 about y.
		assertTrue(lastFrame, lastFrame.contains("glRotatef[30.0, 1.0, 0.0, 0.0]\ngl glRotatef[270.0, 0.0, 1.0, 0.0]"));
	}

	@Test
	public void headFollowsThePitchUpToItsLimit() throws Exception {
		Launcher game = new Launcher(tmp.getRoot());
		game.clip("stand2", 0, 0, 0);
		float[] top = new float[3];
		String[] pitches = { "20", "40", "60" };
		for (int i = 0; i < 3; i++) {
			List<float[]> frames = Launcher.frames(game.run("look 0 " + pitches[i], "tick 6"));
			// Frame 5 is the last of the six ticks; index 4 is the y maximum.
			top[i] = frames.get(5)[4];
		}
		// the head vertex sits 2 above the head bone: 2 cos(pitch), the pitch stopping at 25
		assertEquals(15 + 2 * Math.cos(Math.toRadians(20)), top[0], 0.01);
		assertEquals(15 + 2 * Math.cos(Math.toRadians(25)), top[1], 0.01);
		assertEquals(top[1], top[2], 0.001);
	}
}
