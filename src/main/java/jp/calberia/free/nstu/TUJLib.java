/*
 * Static helpers for an Android app: Shift_JIS text and number conversion, growing and joining
 * primitive and jagged arrays, NIO buffer allocation and growth, 2D line and rectangle geometry,
 * three 16-bit vector parts packed in a long, loading tab- and line-separated tables, digit
 * formatting, and scratchpad file streams. Tables flow from readFile or readResource through
 * splitCRLF into lines, then splitTSV into fields, then toInt, toFloat or toString per field.
 * Opening an asset falls back to s_openTUF, which reads the last two path parts as an archive
 * asset and an entry name inside it. Static state is shared: s_r_splitDT is the result array both
 * splitDT overloads return, s_calendar is created lazily, and s_activity must be set before the
 * scratchpad file methods run.
 */
package jp.calberia.free.nstu;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.Calendar;
import java.util.TimeZone;


/**
 * Every member is static; the class keeps no per-instance state.
 */
public class TUJLib
{
    ///////////////////////////////////////////////////////////////////////////////////////////
    //基本
    ///////////////////////////////////////////////////////////////////////////////////////////

    public static char[] toCharArray (byte[] sba)
    {
        // Decodes as Shift_JIS first, so a two-byte character yields one char; if decoding returns
        // null, this returns null too.
        return toCharArray (toString (sba));
    }

    public static char[] toCharArray (String s)
    {
        return (s==null ? null : s.toCharArray ());
    }

    public static String toString (byte[] sba)
    {
        // An UnsupportedEncodingException is swallowed and reported as null, so callers that trim
        // or parse the result then fail on the null.
        try        { return new String (sba, "SJIS"); }
        catch (UnsupportedEncodingException e) { return null; }
    }

    public static String toString (byte[] sba, int off, int len)
    {
        // Decodes only the len bytes that start at off.
        try        { return new String (sba, off, len, "SJIS"); }
        catch (UnsupportedEncodingException e) { return null; }
    }

    public static String toString (char[] ca, int count, int size)
    {
        return new String (ca);
    }

    public static float toFloat (byte[] ca)
    {
        // Parses the Shift_JIS text of one field; text that is not a number, such as an empty
        // field, makes Float.parseFloat throw NumberFormatException.
        return toFloat (toString (ca));
    }

    public static float toFloat (String str)
    {
        // trim strips surrounding spaces and control characters, so a field such as " 1.5\r"
        // parses as 1.5.
        return Float.parseFloat (str.trim ());
    }

    public static int toInt (byte[] ca)
    {
        return toInt (toString (ca));
    }

    public static int toInt (char[] ca)
    {
        return toInt (new String (ca));
    }

    public static int toInt (String str)
    {
        String s = str.trim ();

        // A leading "0x" selects hexadecimal, parsed as a long and then narrowed, so "0xFFFFFFFF"
        // gives -1 instead of overflowing. Any other text, including a leading minus or an
        // upper-case "0X", goes to decimal Integer.parseInt.
        return  s.indexOf ("0x")==0 ?
                (int) Long.parseLong (s.substring (2), 16) :
                 Integer.parseInt (s);
    }

    public static byte toSBYTE (int v, int b)
    {
        // Extracts the byte that starts at bit b; for example toSBYTE(0x12345678, 8) shifts right
        // by 8 and masks to 0x56.
        return (byte) ((v>>(b))&0xff);
    }

    public static byte toSBYTE (String str)
    {
        // Values outside -128..127 wrap: "200" yields -56 and "0xFF" yields -1.
        return (byte) toInt (str);
    }

    public static byte toSByte (byte[] sba)
    {
        return (byte) toInt (sba);
    }

    public static float[] toFloatAry (byte[][] sbj)
    {
        // Each inner array is one field as produced by splitTSV or splitCRLF; a field that fails
        // to parse throws, and no partial array is returned.
        float[] r = new float[sbj.length];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toFloat (sbj[i]);
        }

        return r;
    }

    public static int[] toIntAry (byte[][] sbj)
    {
        int[] r = new int[sbj.length];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toInt (sbj[i]);
        }

        return r;
    }

    public static byte[] toSByteAry (byte[][] sbj)
    {
        byte[] r = new byte[sbj.length];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toSByte (sbj[i]);
        }

        return r;
    }

    public static String[] toStringAry (byte[] sba)
    {
        // Splits at runs of control bytes first, so "a\tb\n" gives {"a", "b"}.
        return toStringAry (splitTSV (sba));
    }

    public static String[] toStringAry (byte[][] sbj)
    {
        String[] r = new String[sbj.length];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toString (sbj[i]);
        }

        return r;
    }

    public static float[][] toFloatJag (byte[][] sbj)
    {
        // Each input array is one line, and splitTSV breaks it into fields, so rows can differ in
        // length.
        float[][] r = new float[sbj.length][];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toFloatAry (splitTSV (sbj[i]));
        }

        return r;
    }

    public static byte[][] toSByteJag (byte[][] sbj)
    {
        byte[][] r = new byte[sbj.length][];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toSByteAry (splitTSV (sbj[i]));
        }

        return r;
    }

    public static int[][] toIntJag (byte[][] sbj)
    {
        int[][] r = new int[sbj.length][];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toIntAry (splitTSV (sbj[i]));
        }

        return r;
    }

    public static String[][] toStringJag (byte[][] sbj)
    {
        String[][] r = new String[sbj.length][];

        for (int i=0; i<r.length; i++)
        {
            r[i] = toStringAry (splitTSV (sbj[i]));
        }

        return r;
    }

    public static int toUnsigned (byte sb)
    {
        // Maps a signed byte to 0..255; for example (byte)0xE0, which is -32, becomes 224.
        int r = sb;

        if (r<0)            r+=256;

        return r;
    }

    public static short uns (byte sb)
    {
        // Same mapping as toUnsigned without a branch: for -32 the 0x80 bit adds 256, giving 224,
        // and non-negative bytes pass through unchanged.
        return (short) (((short) (sb&0x80)*2) + sb);
    }

    public static boolean strcmp (char[] a, char[] b)
    {
        boolean r = true;

        // Returns false when both arrays have the same length and the same chars, and true
        // otherwise, like a non-zero C strcmp. Arrays of different lengths count as different
        // without comparing any chars, and null arguments throw.
        if (a.length==b.length)
        {
            r = false;

            for (int i=a.length-1; i>=0; i--)
            {
                if (a[i]!=b[i])
                {
                    r = true;
                    break;
                }
            }
        }

        return r;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //配列
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static byte[] arraycopy (byte[] src)
    {
        // Returns a new array of the same length holding a copy of src.
        return arraycopy (src, src.length);
    }

    public static byte[] arraycopy (byte[] src, int length)
    {
        // A shorter length truncates and a longer one leaves zeros at the end, because the
        // four-argument overload copies only as many elements as fit.
        byte[] dst = new byte[length];
        return arraycopy (src, dst);
    }

    public static byte[] arraycopy (byte[] src, byte[] dst)
    {
        return arraycopy (src, 0, dst, 0);
    }

    public static byte[] arraycopy (
        byte[] src,
        int src_p,
        byte[] dst,
        int dst_p
    ) {
        // Copies the smaller of the elements left in src after src_p and the room left in dst
        // after dst_p; src of length 5 read from 1 into dst of length 3 from 0 copies 3 elements.
        System.arraycopy (
            src,
            src_p,
            dst,
            dst_p,
            (src.length-src_p<dst.length-dst_p) ?
             src.length-src_p : dst.length-dst_p
        );

        return dst;
    }

    public static byte[] arraycopy (
        byte[] src,
        int src_p,
        byte[] dst,
        int dst_p,
        int length
    )
    {
        // With a null dst, a new array just big enough for dst_p+length is created, so callers
        // must use the returned array; splitTSV and splitCRLF depend on this to allocate each
        // field.
        if (dst==null)
            dst = new byte[length+dst_p];

        System.arraycopy (src, src_p, dst, dst_p, length);
        return dst;
    }

    public static int[] arraycopy (int[] src)
    {
        return arraycopy (src, src.length);
    }

    public static int[] arraycopy (int[] src, int length)
    {
        int[] dst = new int[length];
        return arraycopy (src, dst);
    }

    public static int[] arraycopy (int[] src, int[] dst)
    {
        return arraycopy (src, 0, dst, 0);
    }

    public static int[] arraycopy (
        int[] src,
        int src_p,
        int[] dst,
        int dst_p
    ) {
        System.arraycopy (
            src,
            src_p,
            dst,
            dst_p,
            (src.length-src_p<dst.length-dst_p) ?
             src.length-src_p : dst.length-dst_p
        );

        return dst;
    }

    public static int[] arraycopy (
        float[] src,
        int src_p,
        int[] dst,
        int dst_p,
        int len
    )
    {
        // The int cast truncates each float toward zero, so -1.7f becomes -1; len counts elements,
        // and both indices advance together.
        while (len-->0)
            dst[dst_p++] = (int) src[src_p++];

        return dst;
    }

    public static int[] arrayadd (int[] array, int v)
    {
        // A null array counts as empty; each call copies the whole array to grow it by one, so
        // building n elements this way costs O(n²) copying.
        int s       = (array==null ? 0 : array.length) + 1;
        int[] r     = arrayresize (array, s);
        r[s-1]      =v;

        return r;
    }

    public static int[] arrayadd (int[] array, int[] other)
    {
        // When only one side is non-null, that array itself is returned rather than a copy, so
        // later writes through the result also change the argument.
        int[] r = array==null ?
                  (other==null ? null : other) :
                  (other==null ? array :
                  (arrayresize (array, array.length + other.length))
                 );

        if (array!=null && other!=null)
            System.arraycopy (other, 0, r, array.length, other.length);

        return r;
    }

    public static int[] arrayadd (
        int[] array,
        int[] other,
        int idx,
        int len
    ) {
        // With a null array, the result comes from arrayresize_idx(other, idx, len); otherwise len
        // elements of other from idx are appended after array's contents.
        int[] r = array==null ?
                  (other==null ? null : arrayresize_idx (other, idx, len)) :
                  (other==null ? array :
                  (arrayresize (array, array.length + len))
                 );

        if (array!=null && other!=null)
            System.arraycopy (other, idx, r, array.length, len);

        return r;
    }

    public static float[] arrayadd (float[] array, float v)
    {
        // Float form of the single-value append: null counts as empty, and the new value goes in
        // the last slot.
        int s       = (array==null ? 0 : array.length) + 1;
        float[] r   = arrayresize (array, s);
        r[s-1]      =v;

        return r;
    }

    public static float[] arrayadd (float[] array, float[] other)
    {
        // Same joining rule as the int[] version: a null side returns the other array itself.
        float[] r = array==null ?
                  (other==null ? null : other) :
                  (other==null ? array :
                  (arrayresize (array, array.length + other.length))
                 );

        if (array!=null && other!=null)
            System.arraycopy (other, 0, r, array.length, other.length);

        return r;
    }

    public static float[] arrayadd (
        float[] array,
        float[] other,
        int idx,
        int len
    ) {
        // Float counterpart of the ranged int append, with the same null handling.
        float[] r = array==null ?
                  (other==null ? null : arrayresize_idx (other, idx, len)) :
                  (other==null ? array :
                  (arrayresize (array, array.length + len))
                 );

        if (array!=null && other!=null)
            System.arraycopy (other, idx, r, array.length, len);

        return r;
    }

    public static int[] arrayadd (int[] array, float[] other)
    {
        // A null array starts as empty, so the result is non-null whenever other is non-null; each
        // float is truncated to int by the float-to-int arraycopy overload.
        if (other!=null)
        {
            if (array==null)
                array = new int[0];

            int[] tmp = arrayresize (array, array.length + other.length);

            arraycopy (other, 0, tmp, array.length, other.length);

            return tmp;
        }

        return array;
    }

    /**
     * Appends len truncated elements of other starting at idx; unlike its sibling, it is
     * package-private.
     */
    static int[] arrayadd (int[] array, float[] other, int idx, int len)
    {
        if (other!=null)
        {
            if (array==null)
                array = new int[0];

            int[] r = arrayresize (array, array.length + len);

            arraycopy (other, idx, r, array.length, len);

            return r;
        }

        return array;
    }

    public static byte[] arrayadd (byte[] array, byte v)
    {
        int s       = (array==null ? 0 : array.length) + 1;
        byte[] r    = arrayresize (array, s);
        r[s-1]      = v;

        return r;
    }

    public static void arrayfill (byte[] a, byte v)
    {
        for (int i=a.length-1; i>=0; --i)
            a[i] = v;
    }

    /**
     * Returns a new array of the requested length that starts with src's elements, so {1,2,3}
     * resized to 5 gives {1,2,3,0,0}; shrinking drops the tail, and a null src gives an all-zero
     * array.
     */
    public static byte[] arrayresize (byte[] src, int length)
    {
        byte[] r = new byte[length];

        if (src!=null)
            System.arraycopy (
                src,
                0,
                r,
                0,
                length<src.length ? length : src.length
            );

        return r;
    }

    /**
     * Same resize rule for short arrays.
     */
    public static short[] arrayresize (short[] src, int length)
    {
        short[] r = new short[length];

        if (src!=null)
            System.arraycopy (
                src,
                0,
                r,
                0,
                length<src.length ? length : src.length
            );

        return r;
    }

    public static int[] arrayresize (int[] src, int length)
    {
        int[] r = new int[length];

        if (src!=null)
            System.arraycopy (
                src,
                0,
                r,
                0,
                length<src.length ? length : src.length
            );

        return r;
    }

    public static float[] arrayresize (float[] src, int length)
    {
        float[] r = new float[length];

        if (src!=null)
            System.arraycopy (
                src,
                0,
                r,
                0,
                length<src.length ? length : src.length
            );

        return r;
    }

    public static float[] arrayresize_idx
    (
        float[] src,
        int idx,
        int length
    ) {
        // Copies from src[idx] into r[0], and the count is the smaller of length and src's full
        // length, so src needs that many elements after idx or System.arraycopy throws
        // IndexOutOfBoundsException. With length 5 src, idx 2 and length 3, src[2..4] is copied.
        float[] r = new float[length];

        if (src!=null)
            System.arraycopy (
                src,
                idx,
                r,
                0,
                length<src.length ? length : src.length
            );

        return r;
    }

    public static int[] arrayresize_idx
    (
        int[] src,
        int idx,
        int length
    ) {
        int[] r = new int[length];

        if (src!=null)
            System.arraycopy (
                src,
                idx,
                r,
                0,
                length<src.length ? length : src.length
            );

        return r;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //二次元配列
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static int[][] jagcopy (int[][] src)
    {
        // Deep copy: each row gets its own new array, and null rows stay null.
        return src==null ?
                null :
               (jagcopy (src, 0, new int[src.length][], 0, src.length));
    }

    public static float[][] jagcopy (float[][] src)
    {
        return src==null ?
                null :
               (jagcopy (src, 0, new float[src.length][], 0, src.length));
    }

    static int[][] jagcopy
    (
        int[][] src,
        int src_position,
        int[][] dst,
        int dst_position,
        int len
    )
    {
        int si, di, size;

        // len is decremented before use, so rows are visited from len-1 down to 0, each index
        // shifted by its own position argument.
        while (len-->0)
        {
            // A null source row leaves the destination row as it was.
            if (src[si = len + src_position]!=null)
            {
                size = src[si].length;
                di = len + dst_position;
                dst[di] = new int[size];
                System.arraycopy (src[si], 0, dst[di], 0, size);
            }
        }

        return dst;
    }

    static float[][] jagcopy
    (
        float[][] src,
        int src_position,
        float[][] dst,
        int dst_position,
        int len
    ) {
        int si, di, size;

        while (len-->0)
        {
            if (src[si = len + src_position]!=null)
            {
                size = src[si].length;
                di = len + dst_position;
                dst[di] = new float[size];
                System.arraycopy (src[si], 0, dst[di], 0, size);
            }
        }

        return dst;
    }

    /**
     * Rows past src's length stay null; the rows kept are deep-copied, not shared.
     */
    static int[][] jagresize (int[][] src, int length)
    {
        int[][] r = new int[length][];

        if (src!=null)
            jagcopy (
                src,
                0,
                r,
                0,
                length < src.length ? length : src.length
            );

        return r;
    }

    public static float[][] jagresize (float[][] src, int length)
    {
        float[][] r = new float[length][];

        if (src!=null)
            jagcopy (
                src,
                0,
                r,
                0,
                length < src.length ? length : src.length
            );

        return r;
    }

    public static int[][] jagadd (int[][] a, int[][] b)
    {
        // If one side is null, the other array is returned itself; otherwise a new outer array
        // holds deep copies of a's rows followed by b's.
        int[][] r = a==null ?
                    (b==null ? null : b) :
                    (b==null ? a :
                    (jagresize (a, a.length + b.length))
                   );

        if (a!=null && b!=null)
            jagcopy (b, 0, r, a.length, b.length);

        return r;
    }

    public static float[][] jagadd (float[][] a, float[][] b, int len)
    {
        // len is a minimum number of rows to add after a: if b has at least len rows, len becomes
        // b.length. With a of 2 rows, b of 3 and len 1 the result has 5 rows; with len 6 it has 8,
        // and the last three stay null.
        if (b!=null && len<=b.length)
            len = b.length;

        // With a null a: len 0 gives null, len equal to b.length returns b itself, and any other
        // len gives a new array of len null rows without b's contents.
        float[][] r =   a==null ?
                       (len==0 ? null : (b!=null && len==b.length ? b :
                       (new float[len][]))) :

                        (jagresize (a, a.length + len));

        if (a!=null && b!=null)
            jagcopy (b, 0, r, a.length, b.length);

        return r;
    }

    public static float[][] jagadd (float[][] a, float[][] b)
    {
        // Unlike the int version, a null a is resized as if empty, so a non-null b is deep-copied
        // into a fresh array; only a null b returns a unchanged.
        float[][] r =   a==null && b==null ? null :
                        b==null ? a :
                        jagresize
                        (
                            a,
                            (a==null ? 0 : a.length) + b.length
                        );

        if (b!=null)
            jagcopy (b, 0, r, (a==null ? 0 : a.length), b.length);

        return r;
    }

    public static int[][] jagadd_array (int[][] a, int[] b)
    {
        // b becomes the new last row by reference, without a copy, while the earlier rows are
        // deep-copied by jagresize; a null a gives a one-row result.
        int size = a==null ? 0 : a.length;

        int[][] r = jagresize (a, size+1);

        r[size] = b;

        return r;
    }

    public static int[] JagToAry (int[][] src, int length)
    {
        int[] r = null;

        // Joins, in order, only the rows whose length equals length: rows {1,2}, {3}, {4,5} with
        // length 2 give {1,2,4,5}. If only one row matches, that row itself is returned; if none
        // match, null is returned, and a null row throws.
        for (int i=0; i<src.length; i++)
            if (src[i].length==length)
                r = arrayadd (r, src[i]);

        return r;
    }

    public static float[] JagToAry (float[][] src, int length)
    {
        float[] r = null;

        // Float form of the same filter-and-join.
        for (int i=0; i<src.length; i++)
            if (src[i].length==length)
                r = arrayadd (r, src[i]);

        return r;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //バッファ
    ///////////////////////////////////////////////////////////////////////////////////////////

    public static void clearBuffer (ByteBuffer b, int capacity)
    {
        if (b==null)
            ByteBuffer.allocate   (capacity);
        else
            b.clear ();
    }

    public static void clearBuffer (FloatBuffer b, int capacity)
    {
        if (b==null)
            FloatBuffer.allocate  (capacity);
        else
            b.clear ();
    }

    public static byte[] JtoA (byte[][] j, int i)
    {
        // Returns row i, or null when the outer array is null; an out-of-range i still throws.
        return j==null ? null : j[i];
    }

    public static short[] JtoA (short[][] j, int i)
    {
        return j==null ? null : j[i];
    }

    public static int[] JtoA (int[][] j, int i)
    {
        return j==null ? null : j[i];
    }

    public static float[] JtoA (float[][] j, int i)
    {
        return j==null ? null : j[i];
    }

    public static float[] getPolygon_LineD
    (
        float[] r,
        float x0,
        float y0,
        float x1,
        float y1,
        float d
    ) {
        // Builds the corners of a rectangle of width d centred on the segment; (fv, -fw) is the
        // unit normal of (v, w) scaled by d/2. Corners go into r as x,y pairs: (x0+fv, y0-fw),
        // (x0-fv, y0+fw), (x1-fv, y1+fw), (x1+fv, y1-fw). For (0,0)-(10,0) with d 4, fv is 0 and
        // fw is 2, giving (0,-2), (0,2), (10,2), (10,-2).
        float v = x1 - x0;
        float w = y1 - y0;
        float l = (float)Math.sqrt (v * v + w * w);

        // A zero-length segment has no direction, so null is returned; r needs at least 8
        // elements.
        if (l==0.0f)     r = null;
        else
        {
            float fv = w * d / l / 2.0f;
            float fw = v * d / l / 2.0f;

            r[1] = y0 - fw;
            r[3] = r[1] + 2.0f * fw;

            r[2] = x0 - fv;
            r[0] = r[2] + 2.0f * fv;

            r[7] = y1 - fw;
            r[5] = r[7] + 2.0f * fw;

            r[4] = x1 - fv;
            r[6] = r[4] + 2.0f * fv;
        }

        return r;
    }

    public static int[] getPolygon_LineD
    (
        float x0,
        float y0,
        float x1,
        float y1,
        float d
    ) {
        // Integer version with corners (x0-fv, y0+fw), (x0+fv, y0-fw), (x1+fv, y1-fw), (x1-fv,
        // y1+fw), so its order differs from the float[] version.
        int[] r = new int[8];
        float v = x1 - x0;
        float w = y1 - y0;
        float l = (float) Math.sqrt (v * v + w * w);
        int ax  = 0;
        int ay  = 0;

        if (l==0.0f)     r = null;
        else
        {
            float fv = w * d / l / 2.0f;
            float fw = v * d / l / 2.0f;

            // ax and ay become 1 when the smaller corner coordinate has a fractional part, so for
            // positive values the cast of x-fv+1 rounds up, as 2.3 gives 3. The same ax and ay are
            // added at the x1, y1 end, and each opposite corner adds 2*fv or 2*fw plus 0.5 to
            // round to nearest.
            if ((int) (x0 - fv)!=x0 - fv) ax++;
            if ((int) (y0 - fw)!=y0 - fw) ay++;

            r[0] = (int) (x0 - fv + ax);
            r[2] = (int) (r[0] + 2.0f * fv + 0.5f);

            r[3] = (int) (y0 - fw + ay);
            r[1] = (int) (r[3] + 2.0f * fw + 0.5f);

            r[6] = (int) (x1 - fv + ax);
            r[4] = (int) (r[6] + 2.0f * fv + 0.5f);

            r[5] = (int) (y1 - fw + ay);
            r[7] = (int) (r[5] + 2.0f * fw + 0.5f);
        }

        return r;
    }

    public static FloatBuffer getPolygon_LineD
    (
        FloatBuffer fb,
        float x0,
        float y0,
        float x1,
        float y1,
        float d
    ) {
        float v = x1 - x0;
        float w = y1 - y0;
        float l = (float) Math.sqrt (v * v + w * w);

        // A zero-length segment returns null, and the caller's buffer is not written.
        if (l==0.0f)     fb = null;
        else
        {
            float fv = w * d / l / 2.0f;
            float fw = v * d / l / 2.0f;

            // Absolute puts leave fb's position unchanged; the corners come out as (x0-fv, y0+fw),
            // (x0+fv, y0-fw), (x1-fv, y1+fw), (x1+fv, y1-fw).
            fb.put (0, x0 - fv);    fb.put (2, fb.get (0) + 2.0f * fv);
            fb.put (3, y0 - fw);    fb.put (1, fb.get (3) + 2.0f * fw);
            fb.put (4, x1 - fv);    fb.put (6, fb.get (4) + 2.0f * fv);
            fb.put (7, y1 - fw);    fb.put (5, fb.get (7) + 2.0f * fw);
        }

        return fb;
    }

    public static DoubleBuffer getLineEquation_point
    (
        DoubleBuffer db,
        float fx0,
        float fy0,
        float tx0,
        float ty0
    ) {
        // Stores the line through both points as a*x + b*y + c = 0; for (0,0)-(2,2) that is a=-2,
        // b=2, c=0, flipped below to 2, -2, 0, that is x - y = 0.
        double a = fy0 - ty0;
        double b = tx0 - fx0;
        double c = fx0 * (double) ty0 - fy0 * (double) tx0;

        // Negating all three terms keeps the same line but makes a non-negative.
        if (a<0)    {   a = -a; b = -b; c = -c; }

        // Relative puts from position 0 place a, b, c at indices 0..2 and leave the position at 3;
        // getCrossOfSegment passes slices, so index 0 is the slice's start.
        db.position (0);

        db.put (a);
        db.put (b);
        db.put (c);

        return db;
    }

    public static DoubleBuffer getLineEquation_slant
    (
        DoubleBuffer db,
        float sx0,
        float sy0,
        float sa,
        float sb
    ) {
        // Line through (sx0, sy0) with direction (sa, sb): sb*x - sa*y + (sa*sy0 - sb*sx0) = 0.
        // For point (1,2) and direction (1,1) this gives x - y + 1 = 0, which (1,2) satisfies; no
        // sign is normalized here.
        db.position (0);

        db.put (sb);
        db.put (-sa);
        db.put (sa*sy0 - sb*sx0);

        return db;
    }

    public static DoubleBuffer getPointOfIntersection (DoubleBuffer db)
    {
        db.position (0);

        // Takes the cross product of the lines at indices 3..5 and 6..8 and writes it to 0..2 as
        // (det, x*det, y*det). The writes touch only slots 0..2, which are never read, so their
        // order does not matter.
        db.put (db.get (3) * db.get (7) - db.get (4) * db.get (6));
        db.put (db.get (4) * db.get (8) - db.get (5) * db.get (7));
        db.put (db.get (5) * db.get (6) - db.get (3) * db.get (8));

        // A zero determinant means parallel or equal lines, and null comes back; db needs nine
        // slots. For x-y=0 (1,-1,0) and x+y-2=0 (1,1,-2) the slots hold 2, 2, 2, so x = y = 1.
        return (db.get (0)==0 ? null : db);
    }

    public static DoubleBuffer getPointOfIntersection
    (
        DoubleBuffer r,
        DoubleBuffer a,
        DoubleBuffer b
    ) {
        r.position (0);

        // Same cross product, reading lines a and b by absolute index 0..2 and writing into r.
        r.put (a.get (0) * b.get (1) - a.get (1) * b.get (0));
        r.put (a.get (1) * b.get (2) - a.get (2) * b.get (1));
        r.put (a.get (2) * b.get (0) - a.get (0) * b.get (2));

        return (r.get (0)==0 ? null : r);
    }

    public static DoubleBuffer getCrossOfSegment
    (
        DoubleBuffer db,
        boolean vertex,
        float fx0,
        float fy0,
        float tx0,
        float ty0,
        float fx1,
        float fy1,
        float tx1,
        float ty1
    ) {
        // slice shares db's contents, so both equations land in db[3..8]; moving db's position
        // here is undone when getPointOfIntersection resets it to 0.
        getLineEquation_point (db.position (3).slice (), fx0, fy0, tx0, ty0);
        getLineEquation_point (db.position (6).slice (), fx1, fy1, tx1, ty1);

        if (getPointOfIntersection (db)==null) return null;

        // Dividing by slot 0 turns the homogeneous result into the crossing point, narrowed to
        // float.
        float x = (float) (db.get (1) / db.get (0));
        float y = (float) (db.get (2) / db.get (0));

        // A positive product means both ends of a segment lie on the same side of the point on
        // that axis, so the point is outside the segment; a zero product, at an end, still passes.
        if (((fx0 - x) * (tx0 - x)) > 0) return null;
        if (((fy0 - y) * (ty0 - y)) > 0) return null;
        if (((fx1 - x) * (tx1 - x)) > 0) return null;
        if (((fy1 - y) * (ty1 - y)) > 0) return null;

        // With vertex false, a crossing exactly at any of the four end points is rejected, so
        // segments that only touch there do not count; the test uses exact float equality.
        if (!vertex)
        {
            if (x==fx0 && y==fy0) return null;
            if (x==fx1 && y==fy1) return null;
            if (x==tx0 && y==ty0) return null;
            if (x==tx1 && y==ty1) return null;
        }

        // On success db[1]/db[0] and db[2]/db[0] hold the point.
        return db;
    }

    public static ByteBuffer secureByteBuffer
    (
        ByteBuffer bb,
        int size,
        int add
    ) {
        ByteBuffer r;

        // Reserves size more elements after the used region [0, limit) and returns a buffer whose
        // position-to-limit window is the new space. A null bb gets a fresh buffer of capacity
        // add, with limit size and position 0, so add must be at least size.
        if (bb==null)
        {
            r = ByteBuffer.allocate (add);
            r.limit (size);
        }
        else
        {
            int c = bb.capacity ();
            int l = bb.limit ();

            // When capacity allows, bb itself is reused with window [l, l+size); capacity 100,
            // limit 40 and size 20 give position 40 and limit 60.
            if (l+size<=c)  {r=bb; r.position (l); r.limit (l+size);}
            else
            {   r = ByteBuffer.allocate (c+add);
                // Rewinding bb makes put copy its whole used region instead of only what follows
                // its current position.
                bb.position (0);
                r.put (bb);
                // put leaves r's position at the old limit, so the window is [old limit, old
                // limit+size). Capacity 100, limit 90, size 20 and add 50 give capacity 150,
                // position 90 and limit 110; add must cover the shortfall, or limit throws
                // IllegalArgumentException.
                r.limit (bb.limit () + size);
            }
        }

        return r;
    }

    public static FloatBuffer secureFloatBuffer
    (
        FloatBuffer fb,
        int size,
        int add
    ) {
        FloatBuffer r;

        // Same growth rule as secureByteBuffer, for floats.
        if (fb==null)
        {
            r = FloatBuffer.allocate (add);
            r.limit (size);
        }
        else
        {
            int c = fb.capacity ();
            int l = fb.limit ();

            if (l+size<=c)  {r=fb; r.position (l); r.limit (l+size);}
            else
            {   r = FloatBuffer.allocate (c+add);
                fb.position (0);
                r.put (fb);
                r.limit (fb.limit () + size);
            }
        }

        return r;
    }

    public static IntBuffer secureIntBuffer
    (
        IntBuffer ib,
        int size,
        int add
    ) {
        IntBuffer r;

        // Same growth rule, for ints.
        if (ib==null)
        {
            r = IntBuffer.allocate (add);
            r.limit (size);
        }
        else
        {
            int c = ib.capacity ();
            int l = ib.limit ();

            if (l+size<=c)  {r=ib; r.position (l); r.limit (l+size);}
            else
            {   r = IntBuffer.allocate (c+add);
                ib.position (0);
                r.put (ib);
                r.limit (ib.limit () +size);
            }
        }

        return r;
    }

    public static LongBuffer secureLongBuffer
    (
        LongBuffer lb,
        int size,
        int add
    ) {
        LongBuffer r;

        // Same growth rule, for longs.
        if (lb==null)
        {
            r = LongBuffer.allocate (add);
            r.limit (size);
        }
        else
        {
            int c = lb.capacity ();
            int l = lb.limit ();

            if (l+size<=c)  {r=lb; r.position (l); r.limit (l+size);}
            else
            {   r = LongBuffer.allocate (c+add);
                lb.position (0);
                r.put (lb);
                r.limit (lb.limit () +size);
            }
        }

        return r;
    }

    public static ShortBuffer secureShortBuffer
    (
        ShortBuffer sb,
        int size,
        int add
    ) {
        ShortBuffer r;

        // Same growth rule, for shorts.
        if (sb==null)
        {
            r = ShortBuffer.allocate (add);
            r.limit (size);
        }
        else
        {
            int c = sb.capacity ();
            int l = sb.limit ();

            if (l+size<=c)  {r=sb; r.position (l); r.limit (l+size);}
            else
            {   r = ShortBuffer.allocate (c+add);
                sb.position (0);
                r.put (sb);
                r.limit (sb.limit () +size);
            }
        }

        return r;
    }

    public static ShortBuffer getShortBuffer (int length)
    {
        // Direct, native-order storage of length*2 bytes; the order is set before asShortBuffer
        // because the view takes the order it has when created.
        ByteBuffer bb = ByteBuffer.allocateDirect (length * 2);

        bb.order (ByteOrder.nativeOrder ());
        return bb.asShortBuffer ();
    }

    public static ShortBuffer getShortBuffer (int[] indices)
    {
        ShortBuffer r;

        if (indices==null)
            r = null;
        else
        {
            int len = indices.length;

            r = TUJLib.getShortBuffer (len);

            // Each int is narrowed to short, so values above 32767 wrap to negative; the position
            // is reset so reading starts at index 0.
            for (int i=0; i<len; i++)
                r.put ((short) indices[i]);

            r.position (0);
        }

        return r;
    }

    public static ShortBuffer getShortBuffer (short[] sa)
    {
        // Unlike the int[] overload, a null array throws here.
        ShortBuffer r = TUJLib.getShortBuffer (sa.length);

        r.put (sa);
        r.position (0);

        return r;
    }

    public static FloatBuffer getFloatBuffer (int length)
    {
        // Direct native-order buffer of length floats at 4 bytes each.
        ByteBuffer bb = ByteBuffer.allocateDirect (length * 4);

        bb.order (ByteOrder.nativeOrder ());
        return bb.asFloatBuffer ();
    }

    public static FloatBuffer getFloatBuffer (float[] fa)
    {
        FloatBuffer r;

        if (fa==null)
            r = null;
        else
        {
            // After the bulk put, the position is reset to 0 so readers start at the first value.
            r = TUJLib.getFloatBuffer (fa.length);
            r.put (fa);
            r.position (0);
        }

        return r;
    }

    public static FloatBuffer copyFloatBuffer
    (
        FloatBuffer src,
        FloatBuffer dst,
        int len
    )
    {
        // Relative get and put copy len elements from src's position to dst's position and advance
        // both; a buffer that runs out throws BufferUnderflowException or BufferOverflowException.
        while (len-->0)
            dst.put (src.get ());

        return dst;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    //ベクトル
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static long toLong (int v0, int v1, int v2)
    {
        // Packs v0 into bits 0..15, v1 into 16..31 and v2 into 32..47; the masks keep sign bits
        // from spilling across parts, so (1,-1,2) gives 0x2FFFF0001.
        return ((long) (v2&0xffff)<<16 | (v1&0xffff))<<16 | (v0&0xffff);
    }

    public static long toLong (int v0, int v1)
    {
        // Masking v0 with 0xffffffffL keeps its sign from filling the high half that holds v1.
        return (long) v1<<32 | (v0&0xffffffffL);
    }

    public static int toInt (long v, int idx)
    {
        // idx 0 returns the low half, and any other idx returns the high half.
        return idx==0 ? (int) v : (int) (v>>32);
    }

    public static void toShortArray (short[] sa, int idx, long v)
    {
        // Unpacks the three 16-bit parts written by toLong(v0,v1,v2) into sa[idx..idx+2].
        sa[idx  ] = (short)(v&0xffffL);
        sa[idx+1] = (short)(v>>16&0xffffL);
        sa[idx+2] = (short)(v>>32&0xffffL);
    }

    public static void setShortBuffer (ShortBuffer sb, int idx, long v)
    {
        // Absolute puts, so sb's position is unchanged.
        sb.put (idx  , (short)(v&0xffffL));
        sb.put (idx+1, (short)(v>>16&0xffffL));
        sb.put (idx+2, (short)(v>>32&0xffffL));
    }

    public static int getSign (int n)
    {
        return (n>0 ? 1 : (n<0 ? -1 : 0));
    }

    public static short getVectorX (long v)
    {
        // The short cast restores the sign, so a part of 0xFFFF reads back as -1.
        return (short)(0x000000000000ffffL&v);
    }

    public static short getVectorY (long v)
    {
        return (short)((0x00000000ffff0000L&v)>>16);
    }

    public static short getVectorZ (long v)
    {
        return (short)((0x0000ffff00000000L&v)>>32);
    }

    public static long addVector
    (
        int x0,
        int y0,
        int z0,
        int x1,
        int y1,
        int z1
    )
    {
        // Sums are computed in int and masked to 16 bits by toLong, so 30000+30000 reads back as
        // -5536.
        x0+=x1;
        y0+=y1;
        z0+=z1;

        return toLong (x0, y0, z0);
    }

    public static long addVector (long v0, long v1)
    {
        // Unpacks both vectors with their signs, adds them and repacks.
        return addVector
        (
            getVectorX (v0), getVectorY (v0), getVectorZ (v0),
            getVectorX (v1), getVectorY (v1), getVectorZ (v1)
        );
    }

    public static long crossVector
    (
        int x0,
        int y0,
        int z0,
        int x1,
        int y1,
        int z1
    )
    {
        // With short inputs the int products cannot overflow, but each result part is masked to 16
        // bits; (1,0,0) crossed with (0,1,0) gives (0,0,1).
        int x = y0 * z1 - z0 * y1;
        int y = z0 * x1 - x0 * z1;
        int z = x0 * y1 - y0 * x1;

        return toLong (x, y, z);
    }

    public static long crossVector (long v0, long v1)
    {
        return crossVector
        (
            getVectorX (v0), getVectorY (v0), getVectorZ (v0),
            getVectorX (v1), getVectorY (v1), getVectorZ (v1)
        );
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //ファイル関連
    ///////////////////////////////////////////////////////////////////////////////////////////
    static int[] scanTSV (byte[] sba)
    {
        // Gives the end index of each field: the first byte of every control run, plus sba.length
        // when the data ends in text. "ab\t\tc" gives {2, 5}; the array starts at the worst-case
        // size and is trimmed at the end.
        int[] r = new int[sba.length+1];
        int n   = 0;
        boolean c = false;

        int i;

        for (i=0; i<sba.length; i++)
        {
            // toUnsigned keeps bytes of 0x80 and above, such as Shift_JIS bytes, from counting as
            // control bytes.
            if (toUnsigned (sba[i])<32)
            {
                r[n++]  = i;
                // The inner loop swallows the rest of the run, so consecutive separators give one
                // boundary, while a leading separator still yields an empty first field.
                c       = false;
                while ((i+1<sba.length) && (toUnsigned (sba[i+1])<32)) i++;
            }
            else                                            c=true;
        }

        // c records whether the last byte was text, so trailing text without a terminator still
        // closes a field.
        if (c)    r[n++] = i;

        return arrayresize (r, n);
    }

    static int[] scanCRLF (byte[] sba)
    {
        int[] r = new int[sba.length+1];
        int n   = 0;
        boolean c = false;

        int i;

        // Scanning stops at the first byte 26 (ASCII SUB, Ctrl-Z), and everything after it is
        // ignored.
        for (i=0; i<sba.length && sba[i]!=26; i++)
        {
            // CR, LF and CR LF each end a line at the index of their first byte, and a CR LF pair
            // counts once; unlike scanTSV, CR CR gives two boundaries.
            if (sba[i]==13)     {r[n++] = i; c=false; if (i+1<sba.length && sba[i+1]==10)     i++;}
            else if (sba[i]==10){r[n++] = i; c=false;}
            else                                        c=true;
        }

        if (c)    r[n++] = i;

        return arrayresize (r, n);
    }

    public static byte[][] splitTSV (byte[] sba)
    {
        int[] ia    = scanTSV (sba);
        int size    = ia.length;
        byte[][] r  = new byte[size][];
        int a       = 0;

        for (int i=0; i<size; i++)
        {
            // Each field runs from a, the first byte after the previous separator run, to its end
            // index; r[i] is still null, so arraycopy allocates the field. "12\t34" has ends {2,
            // 5} and yields "12" and "34".
            r[i] = arraycopy (sba, a, r[i], 0, ia[i]-a);

            a = ia[i] + 1;
            while (a<sba.length && toUnsigned (sba[a])<32)    a++;
        }

        return r;
    }

    public static byte[][] splitCRLF (byte[] sba)
    {
        int[] ia    = scanCRLF (sba);
        int size    = ia.length;
        byte[][] r  = new byte[size][];
        int a       = 0;

        for (int i=0; i<size; i++)
        {
            // Same copying for lines: "1\t2\r\n3" gives lines "1\t2" and "3", which toIntJag then
            // turns into {1,2} and {3}.
            r[i] = arraycopy (sba, a, r[i], 0, ia[i]-a);

            a = ia[i] + 1;
            while (a<sba.length && (sba[a]==13 || sba[a]==10))    a++;
        }

        return r;
    }

    static public byte[]    readInputStream (InputStream is) throws IOException
    {
        DataInputStream dis = new DataInputStream (is);
        // The result length is whatever available() reports at this point; for the
        // ByteArrayInputStream from TUFile_openInputStream, that is the entry's full size.
        byte[] r = new byte[dis.available ()];

        dis.read (r);

        return r;
    }

    public static InputStream s_openIS (String name) throws IOException
    {
        InputStream r;

        try
        {
            r = TUBase.s_a.getResources().getAssets().open (name.replaceAll ("resource:///", ""));
        }
        catch (IOException e)
        {
            r = s_openTUF (name);
            if (r==null)
                throw e;
        }

        return r;
    }

    public static InputStream s_openResourceIS (String name) throws IOException
    {
        InputStream r;

        try
        {
            // Same fallback as s_openIS, but the name goes to the asset lookup unchanged.
            r = TUBase.s_a.getResources().getAssets().open (name);
        }
        catch (IOException e)
        {
            r = s_openTUF (name);
            if (r==null)
                throw e;
        }

        return r;
    }

    public static DataInputStream s_openScratchpadDIS (int pos) throws IOException
    {
        // Opens the asset named "dummy" followed by pos, such as dummy0, unlike
        // openDataInputStreamScratchPad, which opens app files.
        return new DataInputStream (
            TUBase.s_a.getResources().getAssets().open ("dummy" + pos)
        );
    }

    public static DataInputStream openScratchpadDataInputStream (int pos)
    {
        DataInputStream r = null;

        // Any IOException, such as a missing asset, yields null.
        try { r = s_openScratchpadDIS (pos); } catch (IOException e) { }

        return r;
    }

    public static byte[]    readFile (String name) throws IOException
    {
        // Goes through s_openIS, so prefix stripping and the archive fallback both apply.
        InputStream is = s_openIS (name);
        byte[] r = readInputStream (is);
        
        is.close ();

        return r;
    }

    public static byte[]    readResource (String name) throws IOException
    {
        // Goes through s_openResourceIS, so the name is used as given.
        InputStream is = s_openResourceIS (name);
        byte[] r = readInputStream (is);

        is.close ();

        return r;
    }

    public static byte[][]    readFileCRLF (String name) throws IOException
    {
        // One byte array per line, still Shift_JIS encoded.
        return splitCRLF (readFile (name));
    }

    public static byte[][]    readResourceCRLF (String name) throws IOException
    {
        return splitCRLF (readResource (name));
    }

    public static int[][] readFileIntJagNT (String fname)
    {
        int[][] r = null;

        // An I/O failure becomes null, but parse errors such as NumberFormatException are
        // unchecked and still propagate.
        try { r = readFileIntJag (fname); } catch (IOException e) { r = null; }

        return r;
    }

    public static float[][] readFileFloatJagNT (String fname)
    {
        float[][] r = null;

        try { r = readFileFloatJag (fname); } catch (IOException e) { r = null; }

        return r;
    }

    public static int[][] readFileIntJag (String fname) throws IOException
    {
        // Lines become rows and separated fields become ints, so a file holding "1\t2\r\n3" gives
        // {{1,2},{3}}.
        return toIntJag (readFileCRLF (fname));
    }

    public static float[][] readFileFloatJag (String fname) throws IOException
    {
        return toFloatJag (readFileCRLF (fname));
    }

    public static int[] readFileIntAry (String fname) throws IOException
    {
        // Each whole line is parsed as one int after trim, so each line must hold a single number.
        return toIntAry (readFileCRLF (fname));
    }

    public static int[][] readResourceIntJag (String fname) throws IOException
    {
        return toIntJag (readResourceCRLF (fname));
    }

    public static float[][] readResourceFloatJag (String fname) throws IOException
    {
        return toFloatJag (readResourceCRLF (fname));
    }

    public static int[] readResourceIntAry (String fname) throws IOException
    {
        return toIntAry (readResourceCRLF (fname));
    }

    public static String[][] readResourceStringJag (String fname) throws IOException
    {
        return toStringJag (readResourceCRLF (fname));
    }

    public static String[] readResourceStringAry (String fname) throws IOException
    {
        // Each line becomes one string, and any tabs stay inside it.
        return toStringAry (readResourceCRLF (fname));
    }

    public static byte[][] readResourceSByteJag (String fname) throws IOException
    {
        // Field values wrap into byte range as in toSByte.
        return toSByteJag (readResourceCRLF (fname));
    }

    public static byte[] readSBYTEArray (String name) throws IOException
    {
        InputStream     is      = s_openIS (name);
        byte[]          r;

        // The stream is closed both on failure, before the exception is rethrown, and after a
        // successful read.
        try
        {
            r = readInputStream (is);
        }
        catch (IOException e)
        {
            is.close ();
            throw e;
        }

        is.close ();

        return r;
    }

    public static byte[]   TUFile_readSBYTE (DataInputStream dis, String fn) throws IOException
    {
        byte[] r;
        byte[] sba;

        // Walks an archive of entries, each laid out as a one-byte name length n, n name bytes,
        // one skipped byte, a big-endian 4-byte data length, then the data. Entries are checked in
        // order, and the data of any entry that does not match fn is skipped.
        for (;;)
        {
            // Reaching end of stream before a match returns null.
            int len = dis.read (); if (len<0) {r=null; break;}

            sba = new byte[len];
                      dis.read  (sba);
                      dis.skip  (1);
            len = dis.readInt   ();

            // isEquals decodes the name with the platform default charset, not Shift_JIS.
            if (isEquals (fn, sba))
            {
                r = new byte[len];

                           dis.read  (r);
                break;
            }
            else                dis.skip  (len);
        }

        return r;
    }

    public static short[]  TUFile_readSWORD (DataInputStream dis, String fn) throws IOException
    {
        byte[] sba;

        for (;;)
        {
            int n = dis.read (); if (n<0) return null;

            sba = new byte[n];
            dis.read    (sba);
            dis.skip    (1);
            int len = dis.readInt ();

            if (isEquals (fn, sba))
            {
                // The stored length counts bytes, so it is halved to get the number of big-endian
                // shorts; an odd length leaves the last byte unread.
                len /= 2;
                short[] r = new short[len];

                for (int i=0; i<len; i++)
                    r[i] = dis.readShort ();

                return r;
            }
            else                dis.skip  (len);
        }
    }

    public static int[]   TUFile_readSDWORD (DataInputStream dis, String fn) throws IOException
    {
        byte[] sba;

        for (;;)
        {
            int n = dis.read (); if (n<0) return null;

            sba = new byte[n];
            dis.read   (sba);
            dis.skip   (1);
            int len = dis.readInt ();

            if (isEquals (fn, sba))
            {
                // The byte length divided by 4 gives the count of big-endian ints.
                len /= 4;
                int[] r = new int[len];

                for (int i=0; i<len; i++)
                    r[i] = dis.readInt ();

                return r;
            }
            else                dis.skip  (len);
        }
    }

    public static long[]   TUFile_readSQWORD (DataInputStream dis, String fn) throws IOException
    {
        byte[] sba;

        for (;;)
        {
            int n = dis.read (); if (n<0) return null;

            sba = new byte[n];
            dis.read    (sba);
            dis.skip    (1);
            int len = dis.readInt ();

            if (isEquals (fn, sba))
            {
                // The byte length divided by 8 gives the count of big-endian longs.
                len /= 8;
                long[] r = new long[len];

                for (int i=0; i<len; i++)
                    r[i] = dis.readLong ();

                return r;
            }
            else                dis.skip  (len);
        }
    }

    public static boolean isEquals (String fn, byte[] sba)
    {
        // Decodes with the platform default charset; a null fn throws.
        return fn.equals (new String (sba));
    }

    public static InputStream TUFile_openInputStream (String dir, String fn) throws IOException
    {
        // dir is opened as an archive asset; if it is not an asset itself, s_openResourceIS falls
        // back to s_openTUF, so a path in dir is resolved the same way, one level further in.
        InputStream     is  = s_openResourceIS         (dir);
        InputStream     r;

        try
        {
            // The matching entry is read fully into memory, so the returned stream stays usable
            // after the archive stream is closed.
            r = TUFile_openInputStream (is, fn);
        }
        catch (IOException e)
        {
            is.close ();
            throw e;
        }

        is.close ();

        return r;
    }

    public static InputStream TUFile_openInputStream (InputStream is, String fn) throws IOException
    {
        byte[] sba = TUFile_readSBYTE (new DataInputStream (is), fn);

        // null when no entry named fn exists.
        return sba==null ? null : (new ByteArrayInputStream (sba));
    }

    public static int countSByte (byte[][] sbj)
    {
        int r = 0;

        // Total byte count across all rows; a null row throws.
        for (int i=sbj.length-1; i>=0; i--)
            r += sbj[i].length;

        return r;
    }

    public static InputStream s_openTUF (String name) throws IOException
    {
        // Only the last two path parts are used: "data/pack/item" opens archive asset "pack" and
        // reads entry "item", while a name without '/' gives null.
        String[] sn  = split (name, '/');
        int      len = sn.length; if (len<=1) return null;

        return TUFile_openInputStream (sn[len-2], sn[len-1]);
    }

    public static String[] split (String str, char ch)
    {
        // Returns count+1 parts and keeps empty ones: "a//b" gives {"a", "", "b"}, and "a/" gives
        // {"a", ""}, unlike String.split, which drops trailing empty strings.
        int size = count (str, ch) + 1;
        String[] r = new String[size];
        int s = 0;
        int e;

        for (int i=0; i<size; i++)
        {
            e = indexOf (str, ch, s);
            if (e<0)    e = length (str);

            r[i] = substring (str, s, e);
            s = e + 1;
        }

        return r;
    }

    public static int indexOf (String str, char ch, int fromIndex)
    {
        return str.indexOf (ch, fromIndex);
    }

    public static int count (String str, char ch)
    {
        int r = 0; int i = 0;

        // Restarts the search one past each match, so "a/b/c" counts 2.
        while ((i=indexOf (str, ch, i))>=0) {i++; r++;}

        return r;
    }

    public static int length (String str)
    {
        return str.length ();
    }

    public static String substring (String str, int beginIndex, int endIndex)
    {
        return str.substring (beginIndex, endIndex);
    }

    public static char[] setInteger (char[] str, int v)
    {
        // Writes decimal digits right-aligned from the end of str until v reaches 0 or the array
        // is full. Slots not written keep their old chars, v 0 writes nothing, and digits that do
        // not fit are dropped; a 5-char array with 123 ends in "123".
        for (int i=str.length-1; i>=0 && v!=0; v/=10, i--)
            str[i] = (char) (v%10 + '0');

        return str;
    }

    public static char[] setInteger (char[] str, int v, char z, int len, int idx)
    {
        // Fills len slots ending at idx, moving left: digits first, then once v is 0, '-' for a
        // negative value and z in the rest. The slot at idx gets a digit even for 0; for -42 with
        // z ' ', len 5 and idx 4, the result is "  -42".
        boolean m = v<0;    v = Math.abs (v);

        for (int i=idx; i>=0 && len>0; len--, i--)
        {
            if (v==0 && i!=idx)
                if (m)      {m=false; str[i] = '-';}
                else        str[i] = z;
            else
            {
                str[i] = (char) (v%10 + '0');
                v /= 10;
            }
        }

        return str;
    }

    // right-aligned, comma every three digits, padded with spaces
    public static char[] setNumber (char[] str, long v, int len)
    {
        boolean m = false;

        if (v<0)    {v = -v; m = true;}

        int i = str.length-1;
        int k = 0;

        while (i>=0)
        {
            // k counts slots filled from the right, and each slot where k%4 is 3 takes a comma; a
            // 6-char array with 12345 becomes "12,345".
            if (k>0 && k%4==3)
                str[i] = ',';
            else
            {
                str[i] = (char) ('0' + v%10);
                v /= 10;

                // The loop stops right after the highest digit, so no comma comes first, and v 0
                // writes a single '0'.
                if (v==0)   {i--; len--; break;}
            }

            i--;
            k++;
            len--;
        }

        // The minus sign does not reduce len, so a 8-char array with -1234 and len 8 becomes "
        // -1,234"; slots beyond len keep their old content.
        if (m && i>=0)  str[i--] = '-';

        while (len-->0 && i>=0)
            str[i--] = ' ';

        return str;
    }


    public static int[] splitDT (long dt, int fr)
    {
        // dt is a tick count at fr ticks per second, so dt 150 at fr 60 gives 2500 ms. Subtracting
        // the default zone's raw offset cancels the non-DST part of the local offset that the
        // shared Calendar applies when it splits the fields.
        Calendar        ca = getCalendar ();

        ca.setTimeInMillis ((dt * 1000 / fr) - TimeZone.getDefault ().getRawOffset ());

        s_r_splitDT[0] = ca.get (Calendar.YEAR)  - 1969;
        // Calendar months are 0-based, so one is added; the last slot holds milliseconds, 0..999.
        s_r_splitDT[1] = ca.get (Calendar.MONTH) + 1;
        s_r_splitDT[2] = ca.get (Calendar.DATE );
        s_r_splitDT[3] = ca.get (Calendar.HOUR_OF_DAY   );
        s_r_splitDT[4] = ca.get (Calendar.MINUTE );
        s_r_splitDT[5] = ca.get (Calendar.SECOND );
        s_r_splitDT[6] = ca.get (Calendar.MILLISECOND);

        // Both overloads return the same static array, so each call overwrites the previous
        // result; callers that need to keep it must copy it.
        return s_r_splitDT;
    }

    public static int[] splitDT (long dt, int fr, int div)
    {
        int[] r = splitDT (dt, fr);
              // div rescales the millisecond field, so div 10 turns 987 into 98.
              r[6] /= div;
        return r;
    }

    static int[] s_r_splitDT = new int[7];

    static Calendar s_calendar;

    public static Calendar  getCalendar ()
    {
        // Creates one Calendar in the default zone on first use and reuses it.
        if (s_calendar==null)
        {
            s_calendar = Calendar.getInstance ();
        }

        return s_calendar;
    }

    public static FileInputStream    openFileInputStreamScratchPad (int pos) throws FileNotFoundException
    {
        // Opens the private app file scratchpad_<pos>.bin through s_activity, which must already
        // be set, or a NullPointerException is thrown.
        return s_activity.openFileInput ("scratchpad_"+pos+".bin");
    }

    public static DataInputStream    openDataInputStreamScratchPad (int pos) throws IOException
    {
        return new DataInputStream (
                   openFileInputStreamScratchPad (pos));
    }

    public static FileOutputStream    openFileOutputStreamScratchPad (int pos) throws FileNotFoundException
    {
        // MODE_PRIVATE replaces any existing content instead of appending.
        return s_activity.openFileOutput ("scratchpad_"+pos+".bin", Activity.MODE_PRIVATE);
    }

    public static DataOutputStream    openDataOutputStreamScratchPad (int pos) throws IOException
    {
        return new DataOutputStream (
                   openFileOutputStreamScratchPad (pos));
    }

    /**
     * This class never assigns it, so it stays null unless set from outside; the scratchpad file
     * methods need it.
     */
    public static Activity  s_activity;

    ///////////////////////////////////////////////////////////////////////////////////////////
    //数値→文字列
    ///////////////////////////////////////////////////////////////////////////////////////////

    public static String            NumToZen (int n)
    {
        String r;

        // Maps a digit to its full-width form; any value outside 0..8, including negatives and 10,
        // gives full-width nine.
        switch (n)
        {
            case 0:     r="０"; break;
            case 1:     r="１"; break;
            case 2:     r="２"; break;
            case 3:     r="３"; break;
            case 4:     r="４"; break;
            case 5:     r="５"; break;
            case 6:     r="６"; break;
            case 7:     r="７"; break;
            case 8:     r="８"; break;
            default:    r="９"; break;
        }

        return r;
    }

    public static String            IntToString (int n, int p, String c)
    {
        String r = "";
        // Pads on the left with c until the digit count reaches p, and a negative n reserves one
        // slot for its sign. (42, 5, "0") gives "00042", while (-42, 5, "0") gives "00-42" because
        // the sign comes from the concatenation after the padding.
        if (n<0)    p--;

        int i;

        for (i=getKeta(n); i<p; i++)
            r = r + c;

                 r = r + n;

        return r;
    }

    public static String            IntToStringZ (int n, int p, String c)
    {
        String r = "";
        if (n<0)    p--;

        int i;

        for (i=getKeta(n); i<p; i++)
            r = r + c;

        // Same padding, then a full-width minus and full-width digits, most significant first;
        // (-7, 3, " ") gives a space, full-width minus and full-width seven.
        if (n<0)    r = r + "－";

        // Math.abs is needed because getNumKeta returns a negative remainder for a negative n.
        for (i=getKeta(n)-1; i>=0; i--)
            r = r + NumToZen (Math.abs (getNumKeta(n, i)));

        return r;
    }

    static int           getKeta (long n)
    {
        if (n<0) n = -n;

        // Counts the decimal digits of |n|, giving 1 for 0 and at most 12.
        return          n<          10L ? 1 :
                        n<         100L ? 2 :
                        n<        1000L ? 3 :
                        n<       10000L ? 4 :
                        n<      100000L ? 5 :
                        n<     1000000L ? 6 :
                        n<    10000000L ? 7 :
                        n<   100000000L ? 8 :
                        n<  1000000000L ? 9 :
                        n< 10000000000L ? 10 :
                        n<100000000000L ? 11 : 12;
    }

    public static int               getNumKeta (int n, int k)
    {
        // Returns digit k counted from the right, where k 0 is the ones digit; (1234, 2) gives 2.
        for (int i=0; i<k; i++)
            n /= 10;

        return (n%10);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //その他
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static byte[] getBytes (String s)
    {
        byte[] r = null;

        // Encodes as Shift_JIS, and returns null if the charset is unavailable.
        try { r = s.getBytes ("SJIS"); } catch (UnsupportedEncodingException e) { }

        return r;
    }

    public static double BT709_RGBtoY (int c)
    {
        // This method and BT709_YtoRGB share one byte layout: weight 0.7152 goes with bits 16..23,
        // 0.2126 with bits 8..15 and 0.0722 with bits 0..7. Each byte is divided by 255, so the
        // result lies in 0..1.
        return ((double) (c>>16 & 0xff))*0.7152/255.0 +
               ((double) (c>> 8 & 0xff))*0.2126/255.0 +
               ((double) (c>> 0 & 0xff))*0.0722/255.0;
    }

    public static int BT709_YtoRGB (double Y)
    {
        int r, g, b;

        // Luma at or below 0 gives 0; at or above 1, all 24 low bits are set.
        if (Y<=0.0)     return 0;
        if (Y>=1.0)     return 0xffffff;

        // Starting all three bytes at 255*Y truncated gives a luma at or below the target, since
        // the weights sum to 1. For Y 0.5 all start at 127; the loops then raise the middle byte
        // to 129 and the low byte to 129, giving 0x7F8181.
        r = g = b = (int) (255.0*Y);

        // raise the middle byte first, then the low byte, until the luma reaches Y
        while ((0.7152*g + 0.2126*(r+1) + 0.0722*b)<(255.0*Y) && r<254)    r++;
        while ((0.7152*g + 0.2126* r    + 0.0722*b)<(255.0*Y) && b<254)    b++;

        return (g<<16 | r<<8 | b);
    }

    public static float diffAngle
    (
        float fr_t,
        float to_t
    ) {
        // Returns the smaller of the direct difference and the difference after adding 360 to the
        // lower angle, so angles in 0..360 give the shortest way round. For 10 and 350 the direct
        // difference is 340 and the wrapped one is |370-350| = 20, so the result is 20.
        float r0 = Math.abs (fr_t - to_t);

        if (fr_t<to_t)     fr_t += 360.0f;
        else                to_t += 360.0f;

        float r1 = Math.abs (fr_t - to_t);

        return r0<r1 ? r0 : r1;
    }
}
