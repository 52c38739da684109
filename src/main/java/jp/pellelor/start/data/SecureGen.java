package jp.pellelor.start.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.valnelor.reader.a;
import net.valnelor.reader.c;
import net.a.a.a.a_2;
import net.a.a.a.b;
import net.a.a.a.d;

/**
 * Reads and writes Secure as a JSON object with the single key purchased. The encoders never close
 * the writer, so callers rely on the flush that ends each call.
 */
public class SecureGen {
    /**
     * JSON 形式でエンコードする
     *<pre>
     * {
     *   purchased:[]
     * }
     *</pre>
     * @param os
     * @param secure
     * @throws IOException
     */
    static public void encode ( OutputStream os, Secure secure ) throws IOException {
        // This wrapper is never closed. The flush at the end of the encode chain is what pushes
        // its buffered characters into os, in the encoding given by b.a.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, b.a );
        encodeNullToBlank ( outputStreamWriter, secure );
    }

    /**
     * JSON 形式でエンコードする
     *<pre>
     * {
     *   purchased:[]
     * }
     *</pre>
     * @param os
     * @param secure
     * @throws IOException
     */
    static public void encode(Writer os, Secure secure) throws IOException {
        encodeNullToBlank(os, secure);
    }

    /**
     * JSON 形式で配列にエンコードする
     *<pre>
     * [
     *   {
     *     purchased:[]
     *   },
     *   { ... }
     * ]
     *</pre>
     * @param os
     * @param secureLists
     * @throws IOException
     */
    static public void encodeList( OutputStream os, List secureLists ) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, b.a );
        encodeListNullToBlank ( outputStreamWriter, secureLists );
    }

    /**
     *
     * @see SecureGen#encodeList(OutputStream, List)
     * @param w
     * @param secureLists
     * @throws IOException
     */
    static public void encodeList ( Writer w, List secureLists ) throws IOException {
        encodeListNullToBlank ( w, secureLists );
    }

    /**
     * JSON 形式で配列にエンコードする
     * @see SecureGen#encodeList(OutputStream, List)
     * @param writer
     * @param secureLists
     * @throws IOException
     */
    static public void encodeListNullToBlank ( Writer writer, List secureLists ) throws IOException {
        // A null list becomes an empty array here, but null elements inside a list are still
        // written as null.
        if ( secureLists == null ) {
            writer.write ( "[]" );
            writer.flush();
        } else {
            encodeListNullToNull ( writer, secureLists );
        }
    }

    static public void encodeListNullToNull ( Writer writer, List secureLists ) throws IOException {
        if ( secureLists == null ) {
            writer.write ( "null" );
            writer.flush();
        } else {
            writer.write( "[" );

            int size = secureLists.size ( );
            for ( int i = 0; i < size; i++ ) {
                Secure secure = (Secure) secureLists.get ( i );
                encodeNullToNull ( writer, secure );
                // A comma goes only between elements, so three elements give [x,y,z] and an empty
                // list gives [].
                if ( i + 1 < size ) writer.write ( "," );
            }

            writer.write( "]" );
            writer.flush();
        }
    }

    /**
     * 値がない場合はがらのJSONを返す
     */
    static public void encodeNullToBlank ( Writer writer, Secure secure ) throws IOException {
        // A null Secure at the top level is written as an empty object rather than null.
        if ( secure == null ) {
            writer.write ( "{}" );
            writer.flush();
        } else {
            encodeNullToNull ( writer, secure );
        }
    }

    static public void encodeNullToNull ( Writer writer, Secure secure ) throws IOException {
        // Inside a list a null element must stay the literal null so the array keeps its length.
        // The list encoder flushes after the closing bracket.
        if ( secure == null ) {
            writer.write ( "null" );
        } else {

            writer.write( "{" );

            encodeValue ( writer, secure );

            writer.write( "}" );

            writer.flush();
        }
    }

    /**
     * Writes only the members, without braces; every caller adds { and } around it.
     */
    static public void encodeValue( Writer writer, Secure secure ) throws IOException {
        net.a.a.a.a.b.a( writer, "purchased" );
        net.a.a.a.a.b.a( writer, secure.getPurchased() );

    }

    static public Secure get ( InputStream is ) throws IOException, a_2 {
        return get ( b.a(is), null );
    }

    static public Secure get ( InputStream is, c stringSource ) throws IOException, a_2 {
        return get ( b.a(is), stringSource );
    }

    static public Secure get ( String text ) throws IOException, a_2 {
        return get ( b.a(text), null );
    }

    static public Secure get ( String text, c stringSource ) throws IOException, a_2 {
        return get ( b.a(text), stringSource );
    }

    /**
     * JSON 形式からを生成する
     * @param reader
     * @return
     */
    static public Secure get ( b reader ) throws IOException, a_2 {
        return get ( reader, null );
    }

    static public Secure get ( b reader, c stringSource ) throws IOException, a_2 {
        Secure secure = new Secure ();

        // Only VALUE_NULL or START_HASH may open an object. For VALUE_NULL, the Secure made above
        // is discarded and null is returned.
        d token = reader.b();

        if ( token == d.VALUE_NULL ) {
            return null;
        } else if ( token == d.START_HASH ) {
        } else if ( token == d.START_ARRAY ) {
            throw new a_2 ( "not started '{'! Do you want the json array?" );
        } else {
            throw new a_2 ( "not started '{'!" );
        }

        while ( true ) {
            token = reader.b();

            if ( token == d.END_HASH ) {
                break;
            } else if ( token != d.KEY ) {
                throw new a_2 ( "expect KEY. we got unexpected value. " + token );
            }

            // Keys are matched case-sensitively. A repeated key is parsed again, and the later
            // value wins.
            String key = reader.d();

            // For an unknown key, parseValue returns false without touching the reader, and
            // reader.c() runs instead. If it returned false after reading a value, both would act
            // on the reader.
            if ( parseValue ( reader, stringSource, key, secure ) == false ) {
                reader.c();
            }
        }
        return secure;
    }

    /**
     * JSON 形式から配列を生成する
     * @param is
     * @return
     */
    static public List getList ( InputStream is ) throws IOException, a_2 {
        return getList ( b.a(is), null );
    }

    static public List getList ( InputStream is, c stringSource ) throws IOException, a_2 {
        return getList ( b.a(is), stringSource );
    }

    static public List getList ( String text ) throws IOException, a_2 {
        return getList ( b.a(text), null );
    }

    static public List getList ( String text, c stringSource ) throws IOException, a_2 {
        return getList ( b.a(text), stringSource );
    }

    static public List getList ( b reader ) throws IOException, a_2 {
        return getList ( reader, null );
    }

    /**
     * JSON 形式から配列を生成する
     * @param reader
     * @return
     */
    static public List getList ( b reader, c stringSource ) throws IOException, a_2 {
        List secureLists = new ArrayList ();

        d token = reader.b();

        if ( token == d.VALUE_NULL ) {
            return null;
        } else if ( token != d.START_ARRAY ) {
            if ( token == d.START_HASH ) {
                throw new a_2 ( "not started '('!, Do you want the json hash?" );
            } else {
                throw new a_2 ( "not started '('!" );
            }
        }

        // The loop stops when reader.a() returns END_ARRAY. Each element goes through get, so a
        // null element is stored as null.
        while ( reader.a() != d.END_ARRAY ) {
            Secure secure = get ( reader, stringSource );
            secureLists.add ( secure );
        }

        // Called once after reader.a() has returned END_ARRAY; its token is not checked.
        reader.b();

        return secureLists;
    }

    static public boolean parseValue ( b reader, c stringSource, String key, Secure secure ) throws IOException, a_2 {
        if ( "purchased".equals ( key ) ) {
            // The purchased value is handed straight to a.a, with no reader.b() call first, unlike
            // the scalar keys in the other Gen classes.
            secure.setPurchased ( a.a ( reader ) );
            return true;
        }
        return false;
    }
}
