/*
 * Loads the small files written by ModelFiles through the PMX, VMD and MS3D loaders and checks
 * what they build. It covers bone, IK, material, morph and rigid-body records, the frames
 * interpolated between keys, skinned vertices after a clip plays, and an MS3D frame turned into a
 * GroupObject. It also checks the size of the exported body file and that each broken file gives a
 * FormatException. Several tests parse a fresh copy of the test model through load(), in a
 * temporary folder the rule gives each test anew.
 */
package JaltaLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import JaltaLix.Animation.Ms3dAnimationPlayer;
import JaltaLix.Animation.Ms3dHelper;
import JaltaLix.Animation.VmdAnimationPlayer;
import JaltaLix.IO.FormatException;
import JaltaLix.IO.MS3D.Ms3dLoader;
import JaltaLix.IO.MS3D.ms3dFileInfo;
import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.IO.PMD.PmxLoader;
import JaltaLix.IO.PMD.VmdLoader;
import JaltaLix.IO.RigBodyInfoExport;
import JaltaLix.Model.Bone;
import JaltaLix.Model.FrameStackHelper;
import JaltaLix.Model.Geometry;
import JaltaLix.Model.IK;
import JaltaLix.Model.KeyFrame;
import JaltaLix.Model.Vertex;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import net.minecraftforge.client.model.obj.GroupObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the test model at scale 1 into the temporary folder and parses it; newFile throws if
	 * test.pmx already exists, so a test can call this only once.
	 */
	private PmdFileInfo load() throws Exception {
		return new PmxLoader(ModelFiles.pmx(tmp.newFile("test.pmx"), 1).getPath()).load();
	}

	@Test
	public void pmxHandsOnBonesIkMorphsMaterialsAndBodies() throws Exception {
		PmdFileInfo pfi = load();
		assertEquals(10, pfi.Bones.size());
		IK ik = pfi.IKs.get(0);
		// The IK record holds the same Bone objects as Bones: root is the IK bone, end is the
		// ankle it pulls, and childs are the knee and the leg, in the order the file lists its
		// links.
		assertSame(pfi.Bones.get(ModelFiles.LEG_IK), ik.root);
		assertSame(pfi.Bones.get(ModelFiles.ANKLE), ik.end);
		assertEquals(Arrays.asList(pfi.Bones.get(ModelFiles.KNEE), pfi.Bones.get(ModelFiles.LEG)), ik.childs);
		Geometry g = pfi.Geometrys.get(0);
		assertEquals(2, g.Materials.size());
		// a material's indices count faces three to one, as genVT takes them
		assertEquals(6, g.Materials.get(1).indices);
		assertEquals("legs.png", g.Materials.get(1).texture);
		assertEquals(1, pfi.Faces.size());
		// Only the vertex morph あ lands in pfi.Faces; the material morph written after it does
		// not, so the moved vertex lists morph 0 and keeps its offset (0, 1, 0) in Maxs.
		Vertex moved = g.Vertices[ModelFiles.MORPH_VERTEX];
		assertTrue(moved.isFaceV);
		assertEquals(Arrays.asList(0), moved.Faces);
		assertEquals(0, moved.Maxs.get(0).distance(new Vector3f(0, 1, 0)), 0);
		// Body 1 sits on the tail bone, which marks that bone physical, and the one joint names
		// body 1 as rb2.
		assertEquals(2, pfi.rigidbodies.size());
		assertEquals(ModelFiles.TAIL, pfi.rigidbodies.get(1).id);
		assertEquals(1, pfi.Bones.get(ModelFiles.TAIL).isPhys);
		assertEquals(1, pfi.constraints.get(0).rb2);
		// z is mirrored alike for vertices, bones and bodies
		assertEquals(-2, g.Vertices[9].z, 0);
		// The tail at (0, 6, 2) under the centre at (0, 8, 0) is (0, -2, 2) away, with z then
		// mirrored to -2.
		assertEquals(0, pfi.Bones.get(ModelFiles.TAIL).localPos.distance(new Vector3f(0, -2, -2)), 0);
		assertEquals(-2, pfi.rigidbodies.get(1).z, 0);
	}

	@Test
	public void pmxShapedAsRealOnesLoadsWhereverItsRecordsFall() throws Exception {
		// comments of 0 to 8200 bytes move each record across the reader's 8 KiB buffer
		for (int comment = 0; comment <= 8200; comment += 100) {
			// A comment length of 0 or more selects the other layout in ModelFiles.pmx: an
			// additional UV, two-byte texture indices, and -1 as material 0's texture.
			PmdFileInfo pfi = new PmxLoader(ModelFiles.pmx(new File(tmp.getRoot(), comment + ".pmx"), 1, comment).getPath()).load();
			Geometry g = pfi.Geometrys.get(0);
			// A texture index of -1 leaves the texture null.
			assertNull(g.Materials.get(0).texture);
			assertEquals("legs.png", g.Materials.get(1).texture);
			assertEquals(1, g.Materials.get(1).toon);
			assertEquals(-2, g.Vertices[9].z, 0);
			// The centre's parent, written as the byte 0xFF, reads back as -1.
			assertEquals(-1, pfi.Bones.get(ModelFiles.CENTER).parent);
			assertEquals(1, pfi.constraints.get(0).rb2);
		}
	}

	@Test
	public void vmdKeysMoveTheSkinnedVerticesWithIkAndMorph() throws Exception {
		PmdFileInfo pfi = load();
		// The centre key raises the centre by 3; the leg IK key moves its target by (0, 2, -2) in
		// file terms.
		File clip = ModelFiles.vmd(tmp.newFile("clip.vmd"),
				new Object[][] { { ModelFiles.CENTER, 0, 0, 3, 0, 0 }, { ModelFiles.LEG_IK, 0, 0, 2, -2, 0 } },
				new Object[][] { { "あ", 0, 0.5f } });
		// as in the game, the player runs before a clip is bound, so its first pose is the bind pose
		VmdAnimationPlayer ap = new VmdAnimationPlayer(pfi);
		// The sleeps give the started player time to take the bind pose, then the bound clip, and
		// to stop before the vertices are read.
		ap.Start();
		Thread.sleep(100);
		assertTrue(FrameStackHelper.bind(ap, VmdLoader.loadFile(clip)));
		Thread.sleep(300);
		ap.Stop();
		Thread.sleep(100);
		Geometry g = pfi.Geometrys.get(0);
		// Each Vertices_s entry is passed with its matching Vertices entry, which is then read for
		// the posed place.
		for (int i = 0; i < g.Vertices.length; i++) ap.vh.UpdateVertex(g.Vertices_s[i], g.Vertices[i]);
		// Vertex 0 sits at y 8 on the centre, and the centre is raised by 3, so it ends at 11.
		assertEquals(11, g.Vertices[0].y, 0.001);
		// the morph's offset by its weight, on top of the centre's move
		assertEquals(17 + 3 + 0.5f, g.Vertices[ModelFiles.MORPH_VERTEX].y, 0.001);
		Bone ankle = pfi.Bones.get(ModelFiles.ANKLE);
		// The IK bone is a child of the centre: (1, 0, 0) plus 3 from the centre and (0, 2, -2)
		// from its key, with z mirrored, gives (1, 5, 2).
		assertEquals(new Vector3f(1, 5, 2).distance(ankle.worldPos), 0, 0.05);
		assertEquals(ankle.worldPos.distance(pfi.Bones.get(ModelFiles.LEG_IK).worldPos), 0, 0.05);
	}

	@Test
	public void inBetweenFramesTurnAndMoveEvenlyFromTheKeys() throws Exception {
		PmdFileInfo pfi = load();
		String tail = ModelFiles.BONES[ModelFiles.TAIL];
		Quaternion turned = new Quaternion().fromAngleAxis(FastMath.HALF_PI, Vector3f.UNIT_X);
		// The tail gets a key at frame 0, unturned at the origin, and one at frame 4, turned 90°
		// about x and moved to x 4; init fills the frames between them.
		FrameStackHelper.init(pfi, new KeyFrame[] { new KeyFrame(tail, 0L, 0, 0, 0, 0, 0, 0, 1, null),
				new KeyFrame(tail, 4L, 4, 0, 0, turned.getX(), turned.getY(), turned.getZ(), turned.getW(), null) });
		ArrayList<KeyFrame> frames = pfi.Bones.get(ModelFiles.TAIL).keyFrames;
		for (int f = 0; f <= 4; f++) {
			// Frame f lies f/4 of the way, so it is turned 22.5 f degrees and sits at x = f.
			assertEquals(22.5f * f, frames.get(f).rot.toAngleAxis(new Vector3f()) * FastMath.RAD_TO_DEG, 0.01);
			assertEquals(f, frames.get(f).trans.x, 0.0001);
		}
	}

	@Test
	public void ms3dLoadsAndItsFramesGiveAGroupObject() throws Exception {
		ms3dFileInfo msfi = Ms3dLoader.loadFile(ModelFiles.ms3d(tmp.newFile("test.ms3d"), 0));
		Ms3dAnimationPlayer player = new Ms3dAnimationPlayer(msfi, new ArrayList<Integer>());
		// Frame 0 and then frame 1, the second key, where the arm has turned 90° about z.
		player.setFrame(0);
		player.setFrame(1);
		GroupObject o = player.getObj();
		assertEquals(1, o.faces.size());
		// the arm turned 90° about z at its joint (0, 1, 0)
		net.minecraftforge.client.model.obj.Vertex v = o.faces.get(0).vertices[1];
		// Vertex (0, 2, 0) lies (0, 1, 0) from the joint; turned 90° about z, that offset becomes
		// (-1, 0, 0), so the vertex lands at (-1, 1, 0).
		assertArrayEquals(new float[] { -1, 1, 0 }, new float[] { v.x, v.y, v.z }, 0.001f);
		// moving the arm turns its vertices once more by the same transform
		new Ms3dHelper(msfi.Joints).move("arm", msfi.Geometrys.get(0).Faces);
		Vertex moved = msfi.Geometrys.get(0).Faces.get(0).vertices.get(1);
		// The offset (-1, 0, 0) turned 90° again gives (0, -1, 0), so the vertex lands at (0, 0,
		// 0).
		assertArrayEquals(new float[] { 0, 0, 0 }, new float[] { moved.x, moved.y, moved.z }, 0.001f);
		// a frame past the keys starts over from the first
		player.setFrame(3);
		v = player.getObj().faces.get(0).vertices[1];
		// (0, 2, 0) is the unturned place, as at frame 0.
		assertArrayEquals(new float[] { 0, 2, 0 }, new float[] { v.x, v.y, v.z }, 0.001f);
		// a root pitch past 1.36 rad turns the whole triangle about y
		player = new Ms3dAnimationPlayer(Ms3dLoader.loadFile(ModelFiles.ms3d(tmp.newFile("pitched.ms3d"), 1.5f)), new ArrayList<Integer>());
		player.setFrame(0);
		player.setFrame(1);
		v = player.getObj().faces.get(0).vertices[1];
		// The arm vertex (-1, 1, 0) is turned by 1.5 rad about y, giving (-cos 1.5, 1, sin 1.5).
		assertArrayEquals(new float[] { -FastMath.cos(1.5f), 1, FastMath.sin(1.5f) }, new float[] { v.x, v.y, v.z }, 0.001f);
	}

	@Test
	public void rigidBodiesAndJointsAreExported() throws Exception {
		File out = tmp.newFile("bodies.bin");
		new RigBodyInfoExport(load()).export(out);
		// A four-byte body count, then 67 bytes for each of the two bodies, then a four-byte joint
		// count and 104 bytes for the one joint.
		assertEquals(4 + 2 * 67 + 4 + 104, out.length());
		DataInputStream in = new DataInputStream(new FileInputStream(out));
		assertEquals(2, in.readInt());
		assertEquals(0, in.readInt());
		assertEquals(1, in.readFloat(), 0);
		in.close();
	}

	@Test
	public void brokenFilesGiveFormatException() throws Exception {
		// The header is 30 + 20 + 4 = 54 bytes and the one bone key is 15 + 4 + 28 + 64 = 111
		// more, so cutting at 80 ends inside that key.
		File truncated = ModelFiles.vmd(tmp.newFile("d.vmd"), new Object[][] { { 0, 0, 0, 0, 0, 0 } }, new Object[0][]);
		new FileOutputStream(truncated, true).getChannel().truncate(80).close();
		File[] broken = { tmp.newFile("a.pmx"), tmp.newFile("b.vmd"), tmp.newFile("c.ms3d"), truncated };
		// The same text goes into the first three files; it begins with none of the headers
		// ModelFiles writes for PMX, VMD or MS3D.
		for (int i = 0; i < 3; i++) {
			FileOutputStream o = new FileOutputStream(broken[i]);
			o.write("PMD MS3D0000 Vocaloid Motion Data".getBytes("UTF-8"));
			o.close();
		}
		// The loader is chosen by extension; any load that returns fails the test, and each
		// FormatException must carry a message.
		for (File f : broken) {
			try {
				Object loaded = f.getName().endsWith(".pmx") ? new PmxLoader(f.getPath()).load()
						: f.getName().endsWith(".vmd") ? VmdLoader.loadFile(f) : Ms3dLoader.loadFile(f);
				fail("loaded " + f + ": " + loaded);
			} catch (FormatException e) {
				assertNotNull(e.getMessage());
			}
		}
	}
}
