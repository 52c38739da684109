package jp.pellelor.start.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.valnelor.reader.c;
import net.a.a.a.a_2;
import net.a.a.a.b;
import net.a.a.a.d;

/**
 * Reads and writes Script as a flat JSON object. The encoders never close the writer, so callers
 * rely on the flush that ends each call.
 */
public class ScriptGen {
    /**
     * JSON 形式でエンコードする
     *<pre>
     * {
     *   title:"",
     *   path:"",
     *   exec:"",
     *   rooted:false
     * }
     *</pre>
     * @param os
     * @param script
     * @throws IOException
     */
    static public void encode ( OutputStream os, Script script ) throws IOException {
        // This wrapper is never closed. The flush at the end of the encode chain is what pushes
        // its buffered characters into os, in the encoding given by b.a.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, b.a );
        encodeNullToBlank ( outputStreamWriter, script );
    }

    /**
     * JSON 形式でエンコードする
     *<pre>
     * {
     *   title:"",
     *   path:"",
     *   exec:"",
     *   rooted:false
     * }
     *</pre>
     * @param os
     * @param script
     * @throws IOException
     */
    static public void encode(Writer os, Script script) throws IOException {
        encodeNullToBlank(os, script);
    }

    /**
     * JSON 形式で配列にエンコードする
     *<pre>
     * [
     *   {
     *     title:"",
     *     path:"",
     *     exec:"",
     *     rooted:false
     *   },
     *   { ... }
     * ]
     *</pre>
     * @param os
     * @param scriptLists
     * @throws IOException
     */
    static public void encodeList( OutputStream os, List scriptLists ) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, b.a );
        encodeListNullToBlank ( outputStreamWriter, scriptLists );
    }

    /**
     *
     * @see ScriptGen#encodeList(OutputStream, List)
     * @param w
     * @param scriptLists
     * @throws IOException
     */
    static public void encodeList ( Writer w, List scriptLists ) throws IOException {
        encodeListNullToBlank ( w, scriptLists );
    }

    /**
     * JSON 形式で配列にエンコードする
     * @see ScriptGen#encodeList(OutputStream, List)
     * @param writer
     * @param scriptLists
     * @throws IOException
     */
    static public void encodeListNullToBlank ( Writer writer, List scriptLists ) throws IOException {
        // A null list becomes an empty array here, but null elements inside a list are still
        // written as null.
        if ( scriptLists == null ) {
            writer.write ( "[]" );
            writer.flush();
        } else {
            encodeListNullToNull ( writer, scriptLists );
        }
    }

    static public void encodeListNullToNull ( Writer writer, List scriptLists ) throws IOException {
        if ( scriptLists == null ) {
            writer.write ( "null" );
            writer.flush();
        } else {
            writer.write( "[" );

            int size = scriptLists.size ( );
            for ( int i = 0; i < size; i++ ) {
                Script script = (Script) scriptLists.get ( i );
                encodeNullToNull ( writer, script );
                // A comma goes only between elements, so two scripts give [{...},{...}].
                if ( i + 1 < size ) writer.write ( "," );
            }

            writer.write( "]" );
            writer.flush();
        }
    }

    /**
     * 値がない場合はがらのJSONを返す
     */
    static public void encodeNullToBlank ( Writer writer, Script script ) throws IOException {
        // A null Script at the top level is written as an empty object rather than null.
        if ( script == null ) {
            writer.write ( "{}" );
            writer.flush();
        } else {
            encodeNullToNull ( writer, script );
        }
    }

    static public void encodeNullToNull ( Writer writer, Script script ) throws IOException {
        // Inside a list a null element must stay the literal null so the array keeps its length.
        // The list encoder flushes after the closing bracket.
        if ( script == null ) {
            writer.write ( "null" );
        } else {

            writer.write( "{" );

            encodeValue ( writer, script );

            writer.write( "}" );

            writer.flush();
        }
    }

    /**
     * Keys are written in the order title, path, exec, rooted, with commas only between them.
     * Callers add the braces.
     */
    static public void encodeValue( Writer writer, Script script ) throws IOException {
        net.a.a.a.a.b.a( writer, "title" );
        net.a.a.a.a.b.b( writer, script.getTitle() );
        writer.write( "," );
        net.a.a.a.a.b.a( writer, "path" );
        net.a.a.a.a.b.b( writer, script.getPath() );
        writer.write( "," );
        net.a.a.a.a.b.a( writer, "exec" );
        net.a.a.a.a.b.b( writer, script.getExec() );
        writer.write( "," );
        net.a.a.a.a.b.a( writer, "rooted" );
        // rooted is written with String.valueOf, so it comes out as a bare true or false, without
        // quotes.
        writer.write ( String.valueOf ( script.getRooted() ) );

    }

    static public Script get ( InputStream is ) throws IOException, a_2 {
        return get ( b.a(is), null );
    }

    static public Script get ( InputStream is, c stringSource ) throws IOException, a_2 {
        return get ( b.a(is), stringSource );
    }

    static public Script get ( String text ) throws IOException, a_2 {
        return get ( b.a(text), null );
    }

    static public Script get ( String text, c stringSource ) throws IOException, a_2 {
        return get ( b.a(text), stringSource );
    }

    /**
     * JSON 形式からを生成する
     * @param reader
     * @return
     */
    static public Script get ( b reader ) throws IOException, a_2 {
        return get ( reader, null );
    }

    static public Script get ( b reader, c stringSource ) throws IOException, a_2 {
        Script script = new Script ();

        // Only VALUE_NULL or START_HASH may open an object. For VALUE_NULL, the Script made above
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

            // Keys are matched case-sensitively. A repeated key overwrites the earlier value, and
            // a key that never appears leaves its field null or false.
            String key = reader.d();

            // For an unknown key, parseValue returns false without touching the reader, and
            // reader.c() runs instead. A new key branch must return true after reading its value.
            if ( parseValue ( reader, stringSource, key, script ) == false ) {
                reader.c();
            }
        }
        return script;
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
        List scriptLists = new ArrayList ();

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
            Script script = get ( reader, stringSource );
            scriptLists.add ( script );
        }

        // Called once after reader.a() has returned END_ARRAY; its token is not checked.
        reader.b();

        return scriptLists;
    }

    static public boolean parseValue ( b reader, c stringSource, String key, Script script ) throws IOException, a_2 {
        // Each known key calls reader.b() once before reading its value. The three strings are
        // read with reader.d().
        if ( "title".equals ( key ) ) {
            reader.b();
            script.setTitle ( reader.d() );
            return true;
        } else if ( "path".equals ( key ) ) {
            reader.b();
            script.setPath ( reader.d() );
            return true;
        } else if ( "exec".equals ( key ) ) {
            reader.b();
            script.setExec ( reader.d() );
            return true;
        } else if ( "rooted".equals ( key ) ) {
            reader.b();
            // rooted is the only member read with reader.f(), matching the bare boolean the
            // encoder writes.
            script.setRooted ( reader.f()  );
            return true;
        }
        return false;
    }
}
