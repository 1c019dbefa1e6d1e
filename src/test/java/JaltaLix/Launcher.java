package JaltaLix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lays out a game folder with the built mod jar, CS.txt, the test model and clips and the GLSL
 * files, and runs the launcher on it with commands on its standard input.
 */
public class Launcher {

	/** The movement clips: each one keeps the centre at its own x, so a frame tells which one plays. */
	public static final String[] CLIPS = { "stand2", "walk", "run2", "swim", "hit1", "jump", "itemH1", "stand" };

	public final File dir;
	public final File mod;

	public Launcher(File dir, String... config) throws IOException {
		this.dir = dir;
		mod = new File(dir, "mods/JaltaLix");
		// Every jaltalix*.jar under target is copied, so the jar must be built before these tests
		// run.
		File[] jars = new File("target").listFiles();
		for (File jar : jars) {
			if (jar.getName().startsWith("jaltalix") && jar.getName().endsWith(".jar")) {
				new File(dir, "mods").mkdirs();
				Files.copy(jar.toPath(), new File(dir, "mods/" + jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		ModelFiles.pmx(new File(mod, "models/test.pmx"), 1);
		for (int c = 0; c < CLIPS.length; c++) {
			// Clip c keeps the centre at x c * 10 and rises 5 over its frames; DrawingTest reads
			// the playing clip back from the x bound this gives.
			clip(CLIPS[c], c * 10, 5, 0);
		}
		new File(mod, "GLSL").mkdirs();
		for (File glsl : new File("src/main/GLSL").listFiles()) {
			Files.copy(glsl.toPath(), new File(mod, "GLSL/" + glsl.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The defaults go in first; the caller's lines are appended after them.
		config("textures:models", "model:test.pmx", "name:");
		config(config);
	}

	/** Lays out the game folder given, for a try of the launcher. */
	public static void main(String[] args) throws IOException {
		new Launcher(new File(args[0]));
	}

	/** A clip of 31 frames: the centre at x, rising by rise; the tail turned by tail degrees. */
	public File clip(String name, float x, float rise, float tail) throws IOException {
		// Keys at frames 0 and 30 give the 31 frames.
		return ModelFiles.vmd(new File(mod, "Animations/" + name + ".vmd"), new Object[][] { { ModelFiles.CENTER, 0, x, 0, 0, 0 },
				{ ModelFiles.CENTER, 30, x, rise, 0, 0 }, { ModelFiles.TAIL, 0, 0, 0, 0, tail } }, new Object[0][]);
	}

	/** Lines added to CS.txt. */
	public void config(String... lines) throws IOException {
		// Opened for append, so every call adds to what CS.txt already holds.
		OutputStream o = new FileOutputStream(new File(mod, "CS.txt"), true);
		for (String line : lines) o.write((line + "\n").getBytes("UTF-8"));
		o.close();
	}

	/** Runs the launcher as user Dev with these commands, then quit; what it printed. */
	public String run(String... commands) throws Exception {
		List<String> cp = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Entries under target are left out, so the mod is loaded from the jar copied into
			// mods and not from the build's class folders.
			if (!entry.contains("target" + File.separator)) cp.add(entry);
		}
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				String.join(File.pathSeparator, cp), "net.minecraft.launchwrapper.Launch", "--gameDir", dir.getPath(), "--username", "Dev")
				.redirectErrorStream(true).start();
		OutputStream in = p.getOutputStream();
		for (String c : commands) in.write((c + "\n").getBytes("UTF-8"));
		// The quit command and closing stdin end the session once the commands are spent.
		in.write("quit\n".getBytes("UTF-8"));
		in.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream is = p.getInputStream();
		byte[] buf = new byte[8192];
		// The output is read to its end before waiting, so the process never blocks on a full
		// pipe.
		for (int n; (n = is.read(buf)) > 0;) out.write(buf, 0, n);
		p.waitFor(60, TimeUnit.SECONDS);
		return out.toString("UTF-8");
	}

	/** Each frame line's numbers: vertices, then x, y and z bounds. */
	public static List<float[]> frames(String output) {
		List<float[]> frames = new ArrayList<float[]>();
		Matcher m = Pattern.compile("frame \\d+: (\\d+) vertices, x\\[(.*?),(.*?)\\] y\\[(.*?),(.*?)\\] z\\[(.*?),(.*?)\\]").matcher(output);
		while (m.find()) {
			float[] f = new float[7];
			// Groups in order: vertex count, x min, x max, y min, y max, z min, z max.
			for (int i = 0; i < 7; i++) f[i] = Float.parseFloat(m.group(i + 1));
			frames.add(f);
		}
		return frames;
	}
}
