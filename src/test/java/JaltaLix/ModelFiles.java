package JaltaLix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Writes the small model and motion files that the tests load: a PMX with a leg IK chain, two
 * materials, a vertex morph, a rigid body and a joint; VMD clips; an MS3D.
 */
public class ModelFiles {

	/** Bones of the PMX, by index. */
	public static final int CENTER = 0, UPPER = 1, HEAD = 2, EYES = 3, WRIST = 4, LEG = 5, KNEE = 6, ANKLE = 7, LEG_IK = 8, TAIL = 9;
	public static final String[] BONES = { "センター", "上半身", "頭", "両目", "右手首", "左足", "左ひざ", "左足首", "左足ＩＫ", "尾" };
	private static final float[][] BONE_POS = { { 0, 8, 0 }, { 0, 10, 0 }, { 0, 15, 0 }, { 0, 16, 0 }, { -3, 12, 0 }, { 1, 8, 0 },
			{ 1, 4, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 0, 6, 2 } };
	private static final int[] PARENT = { -1, CENTER, UPPER, HEAD, UPPER, CENTER, LEG, KNEE, CENTER, CENTER };
	/** Vertices: position and bone; material 0 draws the first two faces, material 1 the others. */
	public static final float[][] VERTS = { { 0, 8, 0, CENTER }, { 1, 8, 0, CENTER }, { 0, 17, 0, HEAD }, { -3, 12, 0, WRIST },
			{ -3, 13, 0, WRIST }, { 0, 12, 0, UPPER }, { 1, 0, 0, ANKLE }, { 2, 0, 0, ANKLE }, { 1, 4, 0, KNEE }, { 0, 6, 2, TAIL },
			{ 0, 6, 4, TAIL }, { 0, 5, 2, TAIL } };
	/** The vertex the morph "あ" moves, by (0, 1, 0). */
	public static final int MORPH_VERTEX = 2;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private ModelFiles i(int v) {
		// Little-endian: low byte first. ByteArrayOutputStream.write keeps only the low 8 bits of
		// each shift.
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
		return this;
	}

	private ModelFiles b(int v) {
		out.write(v);
		return this;
	}

	private ModelFiles s(int v) {
		// Two bytes, low first; -1 gives 0xFF 0xFF.
		return b(v).b(v >> 8);
	}

	private ModelFiles f(float... vs) {
		for (float v : vs) i(Float.floatToIntBits(v));
		return this;
	}

	/** PMX text: UTF-8 with its length first. */
	private ModelFiles t(String text) {
		byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
		i(bytes.length);
		out.write(bytes, 0, bytes.length);
		return this;
	}

	/** Fixed-size Shift_JIS text, zero padded. */
	private ModelFiles fixed(String text, int size) {
		byte[] bytes = text.getBytes(Charset.forName("Shift_JIS"));
		byte[] padded = new byte[size];
		// Text longer than size is cut at size bytes; shorter text is padded with zeros.
		System.arraycopy(bytes, 0, padded, 0, Math.min(size, bytes.length));
		out.write(padded, 0, size);
		return this;
	}

	private File save(File f) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(f);
		o.write(out.toByteArray());
		o.close();
		return f;
	}

	/** The test model, its places multiplied by scale. */
	public static File pmx(File f, float scale) throws IOException {
		return pmx(f, scale, -1);
	}

	/**
	 * With a comment of that many bytes, the test model is shaped as real ones are: an additional
	 * UV, two-byte texture indices, a first material without a texture, and an eye bone but no
	 * 両目 camera bone.
	 */
	public static File pmx(File f, float scale, int comment) throws IOException {
		boolean real = comment >= 0;
		ModelFiles m = new ModelFiles();
		// "PMX ", version 2.0, then 8 globals: UTF-8 text, additional UV count, vertex index size
		// 4, texture index size, then 1-byte material, bone, morph and body indices.
		m.b('P').b('M').b('X').b(' ').f(2.0f).b(8).b(1).b(real ? 1 : 0).b(4).b(real ? 2 : 1).b(1).b(1).b(1).b(1);
		// Names and comments, local then English; the local comment is comment x's long.
		m.t("test").t("test").t("").t(real ? new String(new char[comment]).replace('\0', 'x') : "");
		m.i(VERTS.length);
		for (float[] v : VERTS) {
			// Position, normal, and UV from x / 4 and y / 16.
			m.f(v[0] * scale, v[1] * scale, v[2] * scale, 0, 0, -1, v[0] / 4, v[1] / 16);
			// The one additional UV the real shape declares.
			if (real) m.f(0, 0, 0, 0);
			// Weight type 0 on a single bone, then edge scale 1.
			m.b(0).b((int) v[3]).f(1);
		}
		m.i(VERTS.length);
		// Twelve indices in order: four triangles, two per material.
		for (int v = 0; v < VERTS.length; v++) m.i(v);
		m.i(2).t("body.png").t("legs.png").i(2);
		for (int mat = 0; mat < 2; mat++) {
			m.t("mat" + mat).t("").f(1, 1, 1, 1, 0, 0, 0, 5, 0.5f, 0.5f, 0.5f).b(0).f(0, 0, 0, 1, 1);
			if (real) m.s(mat == 0 ? -1 : mat).s(-1);
			else m.b(mat).b(255);
			// Sphere mode 0, shared toon flag 1, toon index mat, empty memo, 6 indices.
			m.b(0).b(1).b(mat).t("").i(6);
		}
		m.i(BONES.length);
		for (int bone = 0; bone < BONES.length; bone++) {
			float[] p = BONE_POS[bone];
			// Flag 0x20 marks the IK bone; the tail is the offset (0, 1, 0).
			m.t(real && bone == EYES ? "右目" : BONES[bone]).t("").f(p[0] * scale, p[1] * scale, p[2] * scale).b(PARENT[bone]).i(0).s(bone == LEG_IK ? 0x20 : 0).f(0, 1, 0);
			// Target the ankle, 20 loops, limit 1.0 rad, two links without angle limits; their
			// indices must match the knee and leg checks in LoadingTest.
			if (bone == LEG_IK) m.b(ANKLE).i(20).f(1.0f).i(2).b(KNEE).b(0).b(LEG).b(0);
		}
		m.i(2);
		// Panel 1, type 1 (vertex): one offset on MORPH_VERTEX.
		m.t("あ").t("").b(1).b(1).i(1).i(MORPH_VERTEX).f(0, 1, 0);
		// Panel 4, type 8: one entry for material 0, operation 0, 28 floats of zero.
		m.t("colour").t("").b(4).b(8).i(1).b(0).b(0).f(new float[28]);
		// One display frame, flag 1, holding bone element CENTER.
		m.i(1).t("Root").t("").b(1).i(1).b(0).b(CENTER);
		m.i(2);
		m.t("upper").t("").b(UPPER).b(0).s(0).b(0).f(1, 0, 0).f(0, 10, 0).f(0, 0, 0).f(1, 0.5f, 0.5f, 0, 0.5f).b(0);
		// Mode 1 hands the tail to physics; body 0 stays in mode 0.
		m.t("tail").t("").b(TAIL).b(1).s(0).b(0).f(0.5f, 0, 0).f(0, 6, 2).f(0, 0, 0).f(1, 0.5f, 0.5f, 0, 0.5f).b(1);
		// Type 0 joins bodies 0 and 1 at (0, 8, 0), letting x turn from -0.3 to 0.3 only.
		m.i(1).t("hinge").t("").b(0).b(0).b(1).f(0, 8, 0).f(0, 0, 0).f(0, 0, 0).f(0, 0, 0).f(-0.3f, 0, 0).f(0.3f, 0, 0).f(0, 0, 0).f(0, 0, 0);
		return m.save(f);
	}

	/**
	 * A VMD clip: bone keys as {bone, frame, x, y, z, rotation about x in degrees}, morph keys as
	 * {morph name, frame, weight}.
	 */
	public static File vmd(File f, Object[][] boneKeys, Object[][] morphKeys) throws IOException {
		ModelFiles m = new ModelFiles();
		m.fixed("Vocaloid Motion Data 0002", 30).fixed("test", 20).i(boneKeys.length);
		for (Object[] k : boneKeys) {
			// Half the angle gives the quaternion (sin, 0, 0, cos) about x.
			double half = Math.toRadians(((Number) k[5]).floatValue()) / 2;
			m.fixed(BONES[(Integer) k[0]], 15).i((Integer) k[1]).f(((Number) k[2]).floatValue(), ((Number) k[3]).floatValue(),
					((Number) k[4]).floatValue(), (float) Math.sin(half), 0, 0, (float) Math.cos(half));
			// 64 bytes of interpolation, all zero.
			m.out.write(new byte[64], 0, 64);
		}
		m.i(morphKeys.length);
		// Each morph key is 15 + 4 + 4 = 23 bytes.
		for (Object[] k : morphKeys) m.fixed((String) k[0], 15).i((Integer) k[1]).f(((Number) k[2]).floatValue());
		return m.save(f);
	}

	/**
	 * An MS3D: one triangle on two joints, the child turning 90° about z between its two keys, the
	 * root by pitch about y.
	 */
	public static File ms3d(File f, float pitch) throws IOException {
		ModelFiles m = new ModelFiles();
		m.fixed("MS3D000000", 10).i(4);
		m.s(3).b(0).f(0, 0, 0).b(0).b(0).b(0).f(0, 2, 0).b(1).b(0).b(0).f(1, 2, 0).b(1).b(0);
		m.s(1).s(0).s(0).s(1).s(2).f(0, 0, 1, 0, 0, 1, 0, 0, 1).f(0, 0, 1).f(0, 1, 1).b(1).b(0);
		m.s(1).b(0).fixed("group", 32).s(1).s(0).b(0);
		m.s(1).fixed("mat", 32).f(new float[17]).f(1).b(0).fixed("skin.png", 128).fixed("", 128);
		// 30 frames a second, current time 0, 2 frames in all.
		m.f(30, 0).i(2).s(2);
		m.b(0).fixed("root", 32).fixed("", 32).f(0, 0, 0).f(0, 0, 0).s(2).s(1).f(0, 0, 0, 0).f(1, 0, pitch, 0).f(0, 0, 0, 0);
		// The arm's joint at (0, 1, 0); its key at time 1 turns it π/2 about z.
		m.b(0).fixed("arm", 32).fixed("root", 32).f(0, 0, 0).f(0, 1, 0).s(2).s(1).f(0, 0, 0, 0).f(1, 0, 0, 1.5707964f)
				.f(0, 0, 0, 0);
		return m.save(f);
	}
}
