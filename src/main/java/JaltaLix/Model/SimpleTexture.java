/*
 * Reads an image file found by joining ModContainer.classPath and the location's path, decodes it
 * with ImageIO, and passes it with this object's texture id to bip.a. The id is requested lazily
 * and kept for later loads.
 */
package JaltaLix.Model;

import JaltaLix.ModContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import unnamed.bip;
import unnamed.bjo;

@SideOnly(Side.CLIENT)
public class SimpleTexture {
	public SimpleTexture(final bjo textureLocation) {
		this.textureLocation = textureLocation;
	}

	public void loadTexture() throws IOException {
		InputStream inputStream = null;
		try {
			File textureFile;

			{
				textureFile = new File(ModContainer.classPath + "/" + this.textureLocation.a());
			}

			inputStream = new FileInputStream(textureFile);
			final BufferedImage bufferedImage = ImageIO.read(inputStream);
			final boolean blur = false;
			final boolean clamp = false;
			bip.a(this.getGlTextureId(), bufferedImage, blur, clamp);
		} finally {
			// The stream is closed even when decoding or upload throws.
			if (inputStream != null) {
				inputStream.close();
			}

		}
	}

	/**
	 * -1 marks "no id yet", so bip.a() is asked once and the result reused on every later call.
	 */
	public int getGlTextureId() {
		if (this.glTextureId == -1) {
			this.glTextureId = bip.a();
		}

		return this.glTextureId;
	}

	protected final bjo textureLocation;
	protected int glTextureId = -1;
}
