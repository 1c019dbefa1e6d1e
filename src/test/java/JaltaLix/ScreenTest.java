package JaltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String id(String screen, String label) {
		// The screen lists each button as "[id] label" on a line of its own.
		Matcher m = Pattern.compile("\\[(\\d+)\\] " + Pattern.quote(label) + "\n").matcher(screen);
		assertTrue(screen, m.find());
		return m.group(1);
	}

	@Test
	public void kOpensTheScreenWhoseButtonsPlayClipsSwitchModelsAndSave() throws Exception {
		Launcher game = new Launcher(tmp.getRoot());
		ModelFiles.pmx(new File(game.mod, "models/big.pmx"), 2);
		String screen = game.run("key 37", "screen", "key 37", "screen");
		// Piece 0 is what came before the first screen; pieces 1 and 2 are the two screens.
		String[] shown = screen.split("screen JaltaLix.gui.GuiMainScreen");
		// K again with the screen open opens no second one
		assertEquals(shown[1].substring(0, 10), shown[2].substring(0, 10));
		for (String label : new String[] { "Physics: off", "Auto reload: off", "hardCALC: off", "test.pmx", "big.pmx" }) id(screen, label);

		String out = game.run("tick 2", "key 37", "click " + id(screen, "play hit1.vmd"), "tick 4", "tick 30",
				"click " + id(screen, "loop hit1.vmd"), "tick 50", "click " + id(screen, "loop hit1.vmd"), "tick 40",
				"click " + id(screen, "big.pmx"), "tick 3", "click 1", "click 2", "click 3", "screen");
		List<float[]> f = Launcher.frames(out);
		// hit1 keeps the centre at x 40: once, then the standing clip
		assertEquals(42, f.get(7)[2], 0.01);
		assertEquals(2, f.get(37)[2], 0.01);
		// looped, it still plays after twice its length, until clicked again
		assertEquals(42, f.get(87)[2], 0.01);
		assertEquals(2, f.get(127)[2], 0.01);
		// the other model, twice as large, from the next frames
		assertEquals(17 * 2, f.get(130)[4], 0.5);
		String last = out.substring(out.lastIndexOf("screen JaltaLix"));
		for (String label : new String[] { "Physics: on", "Auto reload: on", "hardCALC: on" }) id(last, label);
		String config = new String(Files.readAllBytes(new File(game.mod, "CS.txt").toPath()), "UTF-8");
		// The whole config is rewritten in this order, with the switched model and toggles.
		assertEquals("textures:models\nmodel:big.pmx\nname:\nphysics:on\nautoreload:on\nhardCALC:on", config.replace("\r", ""));
	}

	@Test
	public void aConfigMissingLinesIsSavedWhole() throws Exception {
		Launcher game = new Launcher(tmp.getRoot());
		File config = new File(game.mod, "CS.txt");
		Files.write(config.toPath(), "model:test.pmx\n".getBytes("UTF-8"));
		game.run("key 37", "click 1");
		// Missing keys are written back empty or off; the click then turned physics on.
		assertEquals("textures:\nmodel:test.pmx\nname:\nphysics:on\nautoreload:off\nhardCALC:off",
				new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("\r", ""));
	}

	@Test
	public void aModelSwitchedWhileAClipPlaysTakesItsBindPoseAtRest() throws Exception {
		Launcher game = new Launcher(tmp.getRoot());
		// Centre at 20 and the tail turned 90°, so any fall back to the bind pose shows in the
		// bounds.
		game.clip("stand2", 20, 0, 90);
		// the only model's button is 100; each click loads it again while the cached clip plays
		List<float[]> f = Launcher.frames(game.run("tick 4", "key 37", "click 100", "tick 4", "click 100", "tick 4", "click 100", "tick 4"));
		// the turned tail sets the least z, as at start-up
		assertEquals(-2, f.get(3)[5], 0.001);
		// The last frame after each reload must match the one before any reload.
		for (int i = 7; i < f.size(); i += 4) {
			for (int j = 0; j < 7; j++) assertEquals(f.get(3)[j], f.get(i)[j], 0.001);
		}
	}
}
