/*
 * Draws one viewport-filling quad textured from either an external OES texture or a normal 2D
 * texture. The quad's texture coordinates are cropped so that the video aspect ratio matches the
 * surface. The constructor must run with a current GL context: it fills the vertex buffers and
 * compiles and links the shader program. draw recomputes the coordinates only when surface size or
 * logoPos changes. It then binds the texture and attributes, can dump the framebuffer to a PNG
 * once after save(), and draws a triangle strip.
 */
package com.yixia.videoedit.capture;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * This class essentially represents a viewport-sized sprite that will be
 * rendered with a texture.
 */
public class YXDirectDrawer {
	public static final String TAG = "YXDirectDrawer";

	// Texture vertex shader
	public final String vertexShaderCode =
		"attribute vec4 vPosition;" +
		"attribute vec2 inputTextureCoordinate;" +
		"varying vec2 textureCoordinate;" +
		"void main()" +
		"{"+
			"gl_Position = vPosition;"+
			"textureCoordinate = inputTextureCoordinate;" +
		"}";

	// Only a single texture channel will be available during draw calls

	public final String fragmentShaderCode =
		"#extension GL_OES_EGL_image_external : require\n" +
		"precision mediump float;" +
		"varying vec2 textureCoordinate;\n" +
		"uniform samplerExternalOES s_texture;\n" +
		"void main() {" +
		"  gl_FragColor = texture2D( s_texture, textureCoordinate );\n" +
		"}";

	/**
	 * Fragment shader for an ordinary GL_TEXTURE_2D, chosen when mOes is false.
	 */
	public final String fragmentShaderCode2 =
		"precision mediump float;" +
		"varying vec2 textureCoordinate;\n" +
		"uniform sampler2D s_texture;\n" +
		"void main() {" +
		"  gl_FragColor = texture2D( s_texture, textureCoordinate );\n" +
		"}";


	// number of coordinates per vertex in this array
	public static final int COORDS_PER_VERTEX = 2;


	public int         m_nVideoWidth = 0;
	public int         m_nVideoHeight = 0;
	public int         m_nSurfaceWidth = 0;
	public int         m_nSurfaceHeight = 0;


	public int             m_lastLogoPos = -1;
	/**
	 * Clip-space corners in top-left, bottom-left, top-right, bottom-right order, so a four-vertex
	 * triangle strip covers the viewport with two triangles.
	 */
	public static float vertexCoords[] = {
		-1.0f,  1.0f,   // top left
		-1.0f, -1.0f,   // bottom left
		1.0f,  1.0f,   // top right
		1.0f, -1.0f    // bottom right
	};

	/**
	 * Static, so every instance shares one array that reSizeVideo rewrites in place. An instance
	 * picks up the values only when it copies them into its own buffer.
	 */
	public static float textureVertices[] = {
		0.0f, 0.0f,   // top left
		0.0f, 1.0f,   // bottom left
		1.0f, 0.0f,   // top right
		1.0f, 1.0f    // bottom right

	};
	public final int vertexStride = COORDS_PER_VERTEX * 4; // bytes per vertex
	public FloatBuffer vertexBuffer;
	public FloatBuffer textureVerticesBuffer;

	public final int mProgram;
	public int mPositionHandle;
	public int mTextureCoordHandle;

	public boolean mOes=false;//表示是否为外部纹理



	public YXDirectDrawer(boolean bOes, int nVideoWidth, int nVideoHeight)
	{
		m_nVideoWidth = nVideoWidth;
		m_nVideoHeight = nVideoHeight;
		
		mOes = bOes;

			// glVertexAttribPointer with a client array needs a direct buffer in native byte
			// order; each float takes 4 bytes.
			ByteBuffer bb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
			bb.order(ByteOrder.nativeOrder());

			vertexBuffer = bb.asFloatBuffer();
			vertexBuffer.put(vertexCoords);
			vertexBuffer.position(0);
			ByteBuffer cc = ByteBuffer.allocateDirect(textureVertices.length * 4);
			cc.order(ByteOrder.nativeOrder());

			textureVerticesBuffer = cc.asFloatBuffer();
			textureVerticesBuffer.put(textureVertices);
			textureVerticesBuffer.position(0);
			checkGlError("YXDirectDrawer start");
			
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,vertexShaderCode);
		checkGlError("YXDirectDrawer loadShader GL_VERTEX_SHADER");
		int fragmentShader = 0;
		// The shader chosen here must match the texture target that draw binds for the same mOes
		// value.
		if(!mOes)
		{
			fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER,fragmentShaderCode2);
		}
		else
		{
			fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER,fragmentShaderCode);
		}
		checkGlError("YXDirectDrawer loadShader GL_FRAGMENT_SHADER");

		mProgram = GLES20.glCreateProgram();
		checkGlError("YXDirectDrawer glCreateProgram");

		GLES20.glAttachShader(mProgram, vertexShader);
		checkGlError("YXDirectDrawer glAttachShader GL_VERTEX_SHADER");
		GLES20.glAttachShader(mProgram, fragmentShader);
		checkGlError("YXDirectDrawer glAttachShader GL_FRAGMENT_SHADER");

		GLES20.glLinkProgram(mProgram);
		checkGlError("YXDirectDrawer glLinkProgram");
	}

	private int loadShader(int type, String shaderCode){

		int shader = GLES20.glCreateShader(type);

		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		return shader;
	}
	/**
	 * Checks to see if a GLES error has been raised.
	 */
	public void checkGlError(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("YXLog: ", op + ", glError (0x" + error + ")");
		}
	}
	public void deleteGLResources(){
		if (mProgram != 0)
			GLES20.glDeleteProgram(mProgram);
	}

	//draw the sprint
	public void draw(int texName,int nSurfaceWidth,int nSurfaceHeight,int logoPos)
	{
		
		// With logoPos -1, only a surface size change triggers a recompute, and m_lastLogoPos is
		// left as it was.
		if(logoPos==-1){
		if(m_nSurfaceWidth!=nSurfaceWidth||m_nSurfaceHeight!=nSurfaceHeight){
			m_nSurfaceWidth = nSurfaceWidth;
			m_nSurfaceHeight = nSurfaceHeight;
			reSizeVideo(logoPos);
			// put copies the values, so the earlier buffer does not see the rewritten array; a new
			// buffer is built from it.
			ByteBuffer cc = ByteBuffer.allocateDirect(textureVertices.length * 4);
			cc.order(ByteOrder.nativeOrder());

			textureVerticesBuffer = cc.asFloatBuffer();
			textureVerticesBuffer.put(textureVertices);
			textureVerticesBuffer.position(0);
		}
		}
		else if(logoPos!=m_lastLogoPos||m_nSurfaceWidth!=nSurfaceWidth||m_nSurfaceHeight!=nSurfaceHeight){
		
		m_nSurfaceWidth = nSurfaceWidth;
		m_nSurfaceHeight = nSurfaceHeight;
		reSizeVideo(logoPos);
		m_lastLogoPos=logoPos;
		
		
		ByteBuffer cc = ByteBuffer.allocateDirect(textureVertices.length * 4);
		cc.order(ByteOrder.nativeOrder());

		textureVerticesBuffer = cc.asFloatBuffer();
		textureVerticesBuffer.put(textureVertices);
		textureVerticesBuffer.position(0);
		}


		GLES20.glUseProgram(mProgram);
		// Clears a pending error flag so it does not show up in later checks.
		GLES20.glGetError();
		
		//设置默认的纹理单元
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		//绑定纹理ID到纹理单元
		if(!mOes){
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
		}
		else{
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texName);
		}


		// Attribute locations are looked up on every draw rather than cached at link time.
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
		GLES20.glEnableVertexAttribArray(mPositionHandle);

		//将顶点坐标数据送入渲染管线
		GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
		GLES20.glEnableVertexAttribArray(mTextureCoordHandle);

		//将支持数据送入渲染管线
		GLES20.glVertexAttribPointer(mTextureCoordHandle,2, GLES20.GL_FLOAT,false,
				0, textureVerticesBuffer);

		// dump the surface to a PNG file once after save() was called
		if(save){
			// Runs before glDrawArrays, so the dump holds the framebuffer as it was before this
			// quad was drawn. At 4 bytes per RGBA pixel, 720x1280 needs 3,686,400 bytes.
			ByteBuffer pixels = ByteBuffer.allocateDirect(m_nSurfaceWidth * m_nSurfaceHeight * 4);
			pixels.position(0);
			GLES20.glReadPixels(0, 0, m_nSurfaceWidth, m_nSurfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
			String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gl_dump_" + m_nSurfaceWidth
					+ "_" + m_nSurfaceHeight + ".png";
			saveRgb2Bitmap(pixels, filename, m_nSurfaceWidth, m_nSurfaceHeight);
			save = false;
		}

		//开始绘制
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
	}
	/**
	 * nRotate receives the logoPos value from draw and selects which edges are cropped. Example: a
	 * 1080x1080 surface (ratio 1.0) with 1280x720 video (ratio 1.778) gives hb = 1 - 1.0/1.778 =
	 * 0.4375 and vb = 0. The default case then uses u from 0.21875 to 0.78125.
	 */
	public boolean reSizeVideo( int nRotate){
		Log.i(TAG, "reSizeVideo,m_nSurfaceWidth: "+m_nSurfaceWidth+", m_nSurfaceHeight: "+m_nSurfaceHeight+", m_nVideoWidth: "+m_nVideoWidth+", m_nVideoHeight: "+m_nVideoHeight+", "
				+ "logPos: "+nRotate);
		
		float nSurfaceRatio = (float)m_nSurfaceWidth/ m_nSurfaceHeight;
		float nVideoRatio =  (float)m_nVideoWidth/m_nVideoHeight;
		// Exact float equality; when it holds, textureVertices keeps whatever values it already
		// had, full-frame until an earlier call changed them.
		if (nSurfaceRatio==nVideoRatio)
			return true;
		
		// Only one of vb (vertical crop) or hb (horizontal crop) is ever non-zero, because
		// whichever ratio is larger decides which axis is trimmed.
		float vb=0,hb=0;
		if(nSurfaceRatio > nVideoRatio){
			vb =(1-nVideoRatio/nSurfaceRatio);
		}
		else
		{
			hb =(1-nSurfaceRatio/nVideoRatio);
		}
		
			
		// Pairs are (u,v) for top left, bottom left, top right and bottom right. Case 0 drops the
		// low-u and high-v ends, 1 the low-u and low-v ends, 2 the high-u and high-v ends, and 3
		// the high-u and low-v ends. Any other value, including -1, splits the crop evenly.
		switch(nRotate)
		{
		case 1:
			textureVertices[0]    = hb == 0.0f ? 0.0f : hb;
			textureVertices[1]    = vb == 0.0f ? 0.0f : vb;
			textureVertices[2]    = hb == 0.0f ? 0.0f : hb;
			textureVertices[3]    = vb == 0.0f ? 1.0f : 1.0f ;
			textureVertices[4]    = hb == 0.0f ? 1.0f : 1.0f ;
			textureVertices[5]    = vb == 0.0f ? 0.0f : vb ;
			textureVertices[6]    = hb == 0.0f ? 1.0f : 1.0f ;
			textureVertices[7]    = vb == 0.0f ? 1.0f : 1.0f ;
			break;
		case 0:
			textureVertices[0]    = hb == 0.0f ? 0.0f : hb;
			textureVertices[1]    = vb == 0.0f ? 0.0f : 0;
			textureVertices[2]    = hb == 0.0f ? 0.0f : hb;
			textureVertices[3]    = vb == 0.0f ? 1.0f : 1.0f - vb ;
			textureVertices[4]    = hb == 0.0f ? 1.0f : 1.0f ;
			textureVertices[5]    = vb == 0.0f ? 0.0f : 0 ;
			textureVertices[6]    = hb == 0.0f ? 1.0f : 1.0f ;
			textureVertices[7]    = vb == 0.0f ? 1.0f : 1.0f - vb ;
			break;
		case 2:
			textureVertices[0]    = 0;
			textureVertices[1]    = 0;
			textureVertices[2]    = 0;
			textureVertices[3]    = 1 - vb;
			textureVertices[4]    = 1 - hb;
			textureVertices[5]    = 0;
			textureVertices[6]    = 1 - hb;
			textureVertices[7]    = 1 - vb;
			break;
		case 3:
			textureVertices[0]    = 0;
			textureVertices[1]    = vb;
			textureVertices[2]    = 0;
			textureVertices[3]    = 1.0f;
			textureVertices[4]    = 1.0f - hb;
			textureVertices[5]    = vb;
			textureVertices[6]    = 1-hb;
			textureVertices[7]    = 1.0f;
			break;
		default:
			// centered crop
			textureVertices[0]    = hb / 2;
			textureVertices[1]    = vb / 2;
			textureVertices[2]    = hb / 2;
			textureVertices[3]    = 1 - vb / 2;
			textureVertices[4]    = 1 - hb / 2;
			textureVertices[5]    = vb / 2;
			textureVertices[6]    = 1 - hb / 2;
			textureVertices[7]    = 1 - vb / 2;
			break;
			
		}
		
		for(int i = 0;i<textureVertices.length;i++){
			Log.i(TAG, "textureVertices["+i+"] = "+textureVertices[i]);
		}
		return true;
	}
	public boolean save = false;
	/**
	 * One-shot request; the next draw reads pixels and then clears the flag.
	 */
	public void save(){
		save = true;
	}
	/**
	 * Expects buf to hold width * height * 4 bytes of RGBA data. The PNG is written through a
	 * stream that the finally block closes even when writing fails. PNG is lossless, so the
	 * quality argument 90 has no effect.
	 */
	public void saveRgb2Bitmap(Buffer buf, String filename, int width, int height) {
		Log.d("TryOpenGL", "Creating " + filename);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(filename));
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(buf);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bmp.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
