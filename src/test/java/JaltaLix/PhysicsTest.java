package JaltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import JaltaLix.Animation.VmdAnimationPlayer;
import JaltaLix.Entitys.CSplayer;
import JaltaLix.IO.PMD.PmxLoader;
import JaltaLix.JNI.CS_Bullet;
import JaltaLix.Model.Bone;

import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PhysicsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void physicsOff() {
		// Config.phys and the shared CSmanager outlive a test, so both are put back for the next
		// one.
		Config.phys = false;
		CSmanager.instance.removePlayer("Dev");
	}

	/** The test model in its bind pose, its centre then moved by dx, in a new physics world. */
	private CSplayer physicsOn(float dx) throws Exception {
		CSplayer csp = new CSplayer("Dev");
		csp.pfi = new PmxLoader(ModelFiles.pmx(tmp.newFile("test.pmx"), 1).getPath()).load();
		csp.ap = new VmdAnimationPlayer(csp.pfi);
		CSmanager.instance.addPlayer(csp);
		// The first pass fills the bind pose; the second carries the centre's move to its
		// children.
		for (Bone b : csp.pfi.Bones) b.updateWorldVectors(csp.pfi, new ArrayList<Integer>());
		csp.pfi.Bones.get(ModelFiles.CENTER).transformPos.addLocal(dx, 0, 0);
		ArrayList<Integer> done = new ArrayList<Integer>();
		for (Bone b : csp.pfi.Bones) b.updateWorldVectors(csp.pfi, done);
		CSmanager.instance.phys = new CS_Bullet();
		CSmanager.instance.phys.initWorld();
		// The bodies are built from the pose as it stands after the move.
		CSmanager.instance.phys.loadModel(csp.pfi, new Vector3f());
		// Turned on only after the world holds the model.
		Config.phys = true;
		return csp;
	}

	@Test
	public void theTailSwingsUnderGravityAndStopsAtItsJointsLimit() throws Exception {
		CSplayer csp = physicsOn(0);
		Bone tail = csp.pfi.Bones.get(ModelFiles.TAIL);
		float[] turn = new float[120];
		for (int i = 0; i < turn.length; i++) {
			CSmanager.instance.updatePhysWorld();
			turn[i] = tail.physRot.toAngleAxis(new Vector3f());
		}
		// it falls toward below the hinge, and the hinge lets it turn 0.3 at most
		assertTrue(tail.physPos.y < 6);
		// The tail starts moving within the first steps.
		assertTrue(turn[10] > 0.05f);
		assertEquals(0.3f, turn[119], 0.03f);
		assertEquals(turn[119], turn[100], 0.01f);
		// the skinned tail vertex follows its bone's body
		assertTrue(csp.pfi.Geometrys.get(0).Vertices[10].z > -4 + 0.1f);
	}

	@Test
	public void aWorldBuiltWhileTheModelIsPosedKeepsTheTailWithinTheJointsReach() throws Exception {
		CSplayer csp = physicsOn(20);
		Bone tail = csp.pfi.Bones.get(ModelFiles.TAIL);
		// the hinge at (0, 8, 0) on the upper body, carried by the centre; the tail bone 2.83 from it
		Vector3f joint = new Vector3f(20, 8, 0);
		for (int i = 0; i < 60; i++) {
			CSmanager.instance.updatePhysWorld();
			// Checked on every step, not only at rest.
			assertEquals(2.83f, tail.physPos.distance(joint), 0.1f);
		}
	}

	@Test
	public void physicsFromTheConfigSwingsTheTailAndRebuildsOnR() throws Exception {
		Launcher game = new Launcher(tmp.getRoot(), "physics:on");
		game.clip("stand2", 0, 0, 0);
		// Key 37 opens the screen, whose button 1 turns physics off.
		List<float[]> f = Launcher.frames(game.run("tick 30", "key 19", "key 37", "click 1", "tick 4"));
		// the tail's far end sets the model's least z, -4 in the keyframe pose
		assertEquals(-4, f.get(0)[5], 0.3);
		assertTrue(f.get(29)[5] > -3.5);
		// R: the tail starts over from the keyframe pose
		assertTrue(f.get(31)[5] < f.get(29)[5] - 0.3);
		// physics off: the keyframe pose
		assertEquals(-4, f.get(35)[5], 0.001);
	}
}
