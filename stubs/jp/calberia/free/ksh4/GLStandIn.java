package jp.calberia.free.ksh4;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the phone's OpenGL ES 1.x renderer (no GL is to be had here): a GL11 that draws
 * nothing, answers every call with a default value, gives out texture names from glGenTextures and
 * counts the draw calls of a frame (refusing one that reads past
 * its vertex array, as a GL would read past the data, and a colour array of other than 4 components,
 * as GL ES 1.x does), keeping the colour of each draw that has a colour array.
 */
public class GLStandIn {
	public final GL11 gl;
	/** draw calls since the last newFrame() */
	public int draws;
	/** vertices those draw calls read */
	public int drawn;
	/** 0xRRGGBB of each draw since the last newFrame() that had a colour array on */
	public final List<Integer> colours = new ArrayList<>();
	int textures;
	ByteBuffer colourArray;
	/** vertices the vertex array holds from its position on */
	int vertices = Integer.MAX_VALUE;

	public GLStandIn() {
		gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
				(proxy, m, a) -> {
					switch (m.getName()) {
					case "glGenTextures":
						int[] names = (int[]) a[1];
						for (int i = 0; i < (int) a[0]; i++)
							names[(int) a[2] + i] = ++textures;
						break;
					case "glColorPointer":
						// GL ES 1.x only sets GL_INVALID_VALUE for a size other than 4; this stub
						// throws.
						if ((int) a[0] != 4)
							throw new IllegalStateException("colour arrays take 4 components");
						colourArray = a[3] instanceof ByteBuffer ? (ByteBuffer) a[3] : null;
						break;
					case "glVertexPointer":
						if (a[3] instanceof Buffer)
							vertices = ((Buffer) a[3]).remaining() / (int) a[0];
						break;
					case "glDisableClientState":
						if ((int) a[0] == GL11.GL_COLOR_ARRAY)
							colourArray = null;
						break;
					case "glDrawArrays":
					case "glDrawElements":
						if (m.getName().equals("glDrawArrays") && (int) a[1] + (int) a[2] > vertices)
							throw new IllegalStateException("draw past the end of the vertex array");
						draws++;
						drawn += (int) a[m.getName().equals("glDrawArrays") ? 2 : 1];
						if (colourArray != null)
							colours.add((colourArray.get(0) & 0xff) << 16 | (colourArray.get(1) & 0xff) << 8
									| (colourArray.get(2) & 0xff));
						break;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == a[0];
					case "toString":
						return "GLStandIn";
					}
					Class<?> t = m.getReturnType();
					// glIsEnabled gives false here even after glEnable, unlike GL.
					if (t == boolean.class)
						return false;
					return t == int.class ? (Object) 0 : null;
				});
	}
	public void newFrame() {
		draws = drawn = 0;
		colours.clear();
	}
}
