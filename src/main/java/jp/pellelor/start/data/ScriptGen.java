package jp.pellelor.start.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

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
        // its buffered characters into os, in the encoding given by JsonPullParser.DEFAULT_CHARSET.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, JsonPullParser.DEFAULT_CHARSET );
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
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, JsonPullParser.DEFAULT_CHARSET );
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
        JsonUtil.putKey( writer, "title" );
        JsonUtil.put( writer, script.getTitle() );
        writer.write( "," );
        JsonUtil.putKey( writer, "path" );
        JsonUtil.put( writer, script.getPath() );
        writer.write( "," );
        JsonUtil.putKey( writer, "exec" );
        JsonUtil.put( writer, script.getExec() );
        writer.write( "," );
        JsonUtil.putKey( writer, "rooted" );
        // rooted is written with String.valueOf, so it comes out as a bare true or false, without
        // quotes.
        writer.write ( String.valueOf ( script.getRooted() ) );

    }

    static public Script get ( InputStream is ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(is), null );
    }

    static public Script get ( InputStream is, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(is), listener );
    }

    static public Script get ( String text ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(text), null );
    }

    static public Script get ( String text, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(text), listener );
    }

    /**
     * JSON 形式からを生成する
     * @param reader
     * @return
     */
    static public Script get ( JsonPullParser reader ) throws IOException, JsonFormatException {
        return get ( reader, null );
    }

    static public Script get ( JsonPullParser reader, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        Script script = new Script ();

        // Only VALUE_NULL or START_HASH may open an object. For VALUE_NULL, the Script made above
        // is discarded and null is returned.
        State token = reader.getEventType();

        if ( token == State.VALUE_NULL ) {
            return null;
        } else if ( token == State.START_HASH ) {
        } else if ( token == State.START_ARRAY ) {
            throw new JsonFormatException ( "not started '{'! Do you want the json array?" );
        } else {
            throw new JsonFormatException ( "not started '{'!" );
        }

        while ( true ) {
            token = reader.getEventType();

            if ( token == State.END_HASH ) {
                break;
            } else if ( token != State.KEY ) {
                throw new JsonFormatException ( "expect KEY. we got unexpected value. " + token );
            }

            // Keys are matched case-sensitively. A repeated key overwrites the earlier value, and
            // a key that never appears leaves its field null or false.
            String key = reader.getValueString();

            // For an unknown key, parseValue returns false without touching the reader, and
            // reader.discardValue() runs instead. A new key branch must return true after
            // reading its value.
            if ( parseValue ( reader, listener, key, script ) == false ) {
                reader.discardValue();
            }
        }
        return script;
    }

    /**
     * JSON 形式から配列を生成する
     * @param is
     * @return
     */
    static public List getList ( InputStream is ) throws IOException, JsonFormatException {
        return getList ( JsonPullParser.newParser(is), null );
    }

    static public List getList ( InputStream is, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return getList ( JsonPullParser.newParser(is), listener );
    }

    static public List getList ( String text ) throws IOException, JsonFormatException {
        return getList ( JsonPullParser.newParser(text), null );
    }

    static public List getList ( String text, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return getList ( JsonPullParser.newParser(text), listener );
    }

    static public List getList ( JsonPullParser reader ) throws IOException, JsonFormatException {
        return getList ( reader, null );
    }

    /**
     * JSON 形式から配列を生成する
     * @param reader
     * @return
     */
    static public List getList ( JsonPullParser reader, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        List scriptLists = new ArrayList ();

        State token = reader.getEventType();

        if ( token == State.VALUE_NULL ) {
            return null;
        } else if ( token != State.START_ARRAY ) {
            if ( token == State.START_HASH ) {
                throw new JsonFormatException ( "not started '('!, Do you want the json hash?" );
            } else {
                throw new JsonFormatException ( "not started '('!" );
            }
        }

        // The loop stops when reader.lookAhead() returns END_ARRAY. Each element goes through get,
        // so a null element is stored as null.
        while ( reader.lookAhead() != State.END_ARRAY ) {
            Script script = get ( reader, listener );
            scriptLists.add ( script );
        }

        // Called once after reader.lookAhead() has returned END_ARRAY; its token is not checked.
        reader.getEventType();

        return scriptLists;
    }

    static public boolean parseValue ( JsonPullParser reader, OnJsonObjectAddListener listener, String key, Script script ) throws IOException, JsonFormatException {
        // Each known key calls reader.getEventType() once before reading its value. The three
        // strings are read with reader.getValueString().
        if ( "title".equals ( key ) ) {
            reader.getEventType();
            script.setTitle ( reader.getValueString() );
            return true;
        } else if ( "path".equals ( key ) ) {
            reader.getEventType();
            script.setPath ( reader.getValueString() );
            return true;
        } else if ( "exec".equals ( key ) ) {
            reader.getEventType();
            script.setExec ( reader.getValueString() );
            return true;
        } else if ( "rooted".equals ( key ) ) {
            reader.getEventType();
            // rooted is the only member read with reader.getValueBoolean(), matching the bare
            // boolean the encoder writes.
            script.setRooted ( reader.getValueBoolean()  );
            return true;
        }
        return false;
    }
}
