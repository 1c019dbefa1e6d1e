/*
 * Builds one GLSL program from shader files on disk, looks up its attribute and uniform locations
 * and loads seven toon textures, all in the constructor. Callers bracket drawing with use, which
 * saves the current program and sets samplers and a lightmap coordinate sampled at a world
 * position, and stop, which restores it. bindTMT, bindVT and bindToon put textures on reserved
 * units, whose static numbers shrink to fit the hardware limit.
 */
package JaltaLix.GLSL;

import JaltaLix.ModContainer;

import java.io.BufferedReader;
import java.io.FileReader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import unnamed.ach;
import unnamed.adr;
import unnamed.atv;
import unnamed.bjo;
import unnamed.bma;
import unnamed.ls;

public class ShaderProgram
{
	private int id;
	private int vid;
	private int fid;
	public int vertexIdX,vertexIdY;
	public int bonearrayid;
	public int boneNumber;
	public int vertexarrayid;
	public int vertexMaxX;
	public int vertexMaxY;
	public int faceVector;
	public int mainTexture;
	public int lightmapTexture;
	public int toonTexture;
	public int spaTexture;
	public int lightmapCoord;
	public int pureColor;
	public int enableToon;
	public int enableSpa;
	public int enableLightmap;
	public int lightDir;
	public static boolean noLight = false;
	public static ShaderProgram instance;

	private int oldProgram;
	public static int maxTextureWidth = -1;
	public static int maxTextureObject = -1;
	
	public static int BONE_TEXTURE_OBJECT = 16;
	public static int VERTEX_TEXTURE_OBJECT = 17;
	public static int TOON_TEXTURE_OBJECT = 18;
	public static int SPA_TEXTURE_OBJECT = 19;
	
	public static boolean shadersMod = false;

	public ShaderProgram()
	{
		shadersMod = false;
		if(shadersMod){
			System.out.println("CS:Uses shadersmod");
		}
		// Units are numbered from 0, so unit 19 exists only when the limit read here is at least
		// 20; any lower limit triggers the shift below.
		maxTextureWidth = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
		maxTextureObject = GL11.glGetInteger(GL20.GL_MAX_TEXTURE_IMAGE_UNITS);
		// Units 16 to 19 hold bone, vertex, toon and sphere textures; with 16 units available they
		// become 12 to 15 instead.
		if(maxTextureObject <= SPA_TEXTURE_OBJECT){
			// move the extra texture units down to fit the hardware limit
			BONE_TEXTURE_OBJECT = maxTextureObject-4;
			VERTEX_TEXTURE_OBJECT = maxTextureObject-3;
			TOON_TEXTURE_OBJECT = maxTextureObject-2;
			SPA_TEXTURE_OBJECT = maxTextureObject-1;
		}
		init();
	}
	
	/**
	 * Activates the unit offset BONE_TEXTURE_OBJECT from bma.a, binds the texture there, then
	 * switches back to bma.a; glUniform sets values on the program in use, so this belongs between
	 * use and stop.
	 */
	public void bindTMT(int TMTid, int width){
		bma.a(bma.a+BONE_TEXTURE_OBJECT);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, TMTid);
		bma.a(bma.a);
		GL20.glUniform1i(bonearrayid, BONE_TEXTURE_OBJECT);
		GL20.glUniform1f(boneNumber, width);
	}
	
	/**
	 * Same pattern as bindTMT on the vertex unit, also passing width and height as floats.
	 */
	public void bindVT(int VTid, float width, float height){
		bma.a(bma.a+VERTEX_TEXTURE_OBJECT);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, VTid);
		bma.a(bma.a);
		GL20.glUniform1i(vertexarrayid, VERTEX_TEXTURE_OBJECT);
		GL20.glUniform1f(vertexMaxX, width);
		GL20.glUniform1f(vertexMaxY, height);
	}
	
	public void use(double lightX, double lightY, double lightZ)
	{
		// Saved for stop to restore; calling stop without use restores program 0.
		oldProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
		
		GL20.glUseProgram(id);
		
		// The main texture samples unit 0 and the lightmap unit 1, while toon and sphere samplers
		// point at the reserved units.
		GL20.glUniform1i(mainTexture, 0);
		GL20.glUniform1i(lightmapTexture, 1);
		GL20.glUniform1i(toonTexture, TOON_TEXTURE_OBJECT);
		GL20.glUniform1i(spaTexture, SPA_TEXTURE_OBJECT);
		GL20.glUniform3f(lightDir, -1.0f, -1.0f, -1.0f);
		
		if(shadersMod){
			if(oldProgram >= 11 && oldProgram <= 19){
				GL20.glUniform1i(enableLightmap, 0);
			}else{
				GL20.glUniform1i(enableLightmap, 1);
			}
		}else{
			GL20.glUniform1i(enableLightmap, 1);
		}
		
		int x = ls.c(lightX);
	    int y = ls.c(lightY);
	    int z = ls.c(lightZ);
	    int artificialLight = 0;
	    int environmentalLight = 15;
	    
	    // With noLight both values become 240; without a world, or when chunk.g() is true, they
	    // stay 0 and 15, and the clamp below lifts 15/255 ≈ 0.059 to 0.078431375.
	    if (noLight)
        {
        	artificialLight = 240;
      	  	environmentalLight <<= 4;
        }else if (atv.w().f != null)
	    {
	      adr chunk = atv.w().f.d(x, z);
	      if (!chunk.g())
	      {
	        artificialLight = chunk.a(ach.b, x & 0xF, y, z & 0xF);
	        artificialLight <<= 4;
	        environmentalLight = chunk.a(ach.a, x & 0xF, y, z & 0xF);
	        environmentalLight <<= 4;
	      }
	    }
	    // Each value is divided by 255 and clamped, so 240 gives about 0.941, cut to 0.92156863.
	    GL20.glUniform2f(lightmapCoord, ls.a(artificialLight / 255F,0.078431375F, 0.92156863F), ls.a(environmentalLight / 255F,0.078431375F, 0.92156863F));
	}

	public void stop()
	{
		GL20.glUseProgram(oldProgram);
	}

	private void init()
	{
		// Both shaders are compiled before linking, and locations can only be queried after the
		// link; a name the linked program does not use yields -1.
		id = GL20.glCreateProgram();
		initVertexShader();
		initFragmentShader();
		GL20.glAttachShader(id, vid);
		GL20.glAttachShader(id, fid);
		GL20.glLinkProgram(id);
		vertexIdX = GL20.glGetAttribLocation(id, "my_VertexIDX");
		vertexIdY = GL20.glGetAttribLocation(id, "my_VertexIDY");
		bonearrayid = GL20.glGetUniformLocation(id, "BoneMatrixArray");
		boneNumber = GL20.glGetUniformLocation(id, "BoneNumberM4");
		vertexarrayid = GL20.glGetUniformLocation(id, "VertexMatrixArray");
		vertexMaxX = GL20.glGetUniformLocation(id, "VertexMaxX");
		vertexMaxY = GL20.glGetUniformLocation(id, "VertexMaxY");
		faceVector = GL20.glGetAttribLocation(id, "faceVector");
		mainTexture = GL20.glGetUniformLocation(id, "mainTexture");
		lightmapTexture = GL20.glGetUniformLocation(id, "lightmapTexture");
		toonTexture = GL20.glGetUniformLocation(id, "toonTexture");
		spaTexture = GL20.glGetUniformLocation(id, "spaTexture");
		lightmapCoord = GL20.glGetUniformLocation(id, "lightmapCoord");
		pureColor = GL20.glGetUniformLocation(id, "pureColor");
		enableToon = GL20.glGetUniformLocation(id, "enableToon");
		enableSpa = GL20.glGetUniformLocation(id, "enableSpa");
		enableLightmap = GL20.glGetUniformLocation(id, "enableLightmap");
		lightDir = GL20.glGetUniformLocation(id, "lightDir");
		
		// The filter and wrap settings in the loop apply to whatever texture is bound on the toon
		// unit after each N.a call, and the base unit is restored at the end.
		bma.a(bma.a + TOON_TEXTURE_OBJECT);
		
		for(int i = 0; i < TOON_DEFAULT.length; i++){
			// Paths run from toon00.png to toon06.png for the seven slots.
			TOON_DEFAULT[i] = new bjo("jaltalix","texture/toon/toon0"+i+".png");
			atv.w().N.a(TOON_DEFAULT[i]);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
	    	GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
	    	GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
	    	GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		}
		bma.a(bma.a);
	}
	
	/**
	 * Appends every line with a newline; errors are printed rather than thrown, so a missing file
	 * leaves the source shorter instead of stopping construction.
	 */
	private void loadFile(StringBuilder source, String path){
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null)
			{
				source.append(line + "\n");
			}
			reader.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initFragmentShader()
	{
		fid = GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER);
		StringBuilder fragmentShaderSource = new StringBuilder();
		// The shared lib source comes first and the standard or shadermod part is appended after
		// it, compiled as one string.
		loadFile(fragmentShaderSource,ModContainer.classPath +"/JaltaLix/GLSL/shader_lib.frag");
		if(shadersMod){
			loadFile(fragmentShaderSource,ModContainer.classPath +"/JaltaLix/GLSL/shader_shadermod.frag");
		}else{
			loadFile(fragmentShaderSource,ModContainer.classPath +"/JaltaLix/GLSL/shader_standard.frag");
		}
		GL20.glShaderSource(fid, fragmentShaderSource);
		GL20.glCompileShader(fid);
		// A failed compile is only printed; the shader is still attached and linked.
		if (GL20.glGetShaderi(fid, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
		{
			System.err.println("fragment shader load error!");
		}

	}
	
	private void initVertexShader()
	{
		vid = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
		StringBuilder vertexShaderSource = new StringBuilder();
		loadFile(vertexShaderSource,ModContainer.classPath +"/JaltaLix/GLSL/shader_lib.vert");
		if(shadersMod){
			loadFile(vertexShaderSource,ModContainer.classPath +"/JaltaLix/GLSL/shader_shadermod.vert");
		}else{
			loadFile(vertexShaderSource,ModContainer.classPath +"/JaltaLix/GLSL/shader_standard.vert");
		}
		GL20.glShaderSource(vid, vertexShaderSource);
		GL20.glCompileShader(vid);
		if (GL20.glGetShaderi(vid, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
		{
			System.err.println("vertex shader load error!");
		}
	}

	public int getID()
	{
		return id;
	}

	/**
	 * Negative ids fall back to 0, ids of 7 or more bind nothing and leave the unit as it was, and
	 * the base unit is reactivated afterwards.
	 */
	public void bindToon(int toonid){
		bma.a(bma.a + TOON_TEXTURE_OBJECT);
		
		if(toonid < 0){
			toonid = 0;
		}
		if(toonid < TOON_DEFAULT.length){
			atv.w().N.a(TOON_DEFAULT[toonid]);
		}
		
		bma.a(bma.a);
	}
	
	/** Default toon textures */
    public static bjo[] TOON_DEFAULT = new bjo[7];
}
