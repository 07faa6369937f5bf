/*
 * Declares an Object3D subtype built from an InputStream; construction may throw IOException.
 */
package jp.calberia.free.tudj;

import java.io.IOException;
import java.io.InputStream;

public class Texture extends Object3D{
  
  public Texture(InputStream is) throws IOException{
  }
}
