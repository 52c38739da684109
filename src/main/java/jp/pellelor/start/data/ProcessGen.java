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
 * Reads and writes Process as a flat JSON object. The encoders never close the writer, so callers
 * rely on the flush that ends each call.
 */
public class ProcessGen {
    /**
     * JSON 形式でエンコードする
     *<pre>
     * {
     *   pid:0,
     *   uid:0,
     *   process_name:"",
     *   importance:0
     * }
     *</pre>
     * @param os
     * @param process
     * @throws IOException
     */
    static public void encode ( OutputStream os, Process process ) throws IOException {
        // This wrapper is never closed. The flush at the end of the encode chain is what pushes
        // its buffered characters into os, in the encoding given by JsonPullParser.DEFAULT_CHARSET.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, JsonPullParser.DEFAULT_CHARSET );
        encodeNullToBlank ( outputStreamWriter, process );
    }

    /**
     * JSON 形式でエンコードする
     *<pre>
     * {
     *   pid:0,
     *   uid:0,
     *   process_name:"",
     *   importance:0
     * }
     *</pre>
     * @param os
     * @param process
     * @throws IOException
     */
    static public void encode(Writer os, Process process) throws IOException {
        encodeNullToBlank(os, process);
    }

    /**
     * JSON 形式で配列にエンコードする
     *<pre>
     * [
     *   {
     *     pid:0,
     *     uid:0,
     *     process_name:"",
     *     importance:0
     *   },
     *   { ... }
     * ]
     *</pre>
     * @param os
     * @param processLists
     * @throws IOException
     */
    static public void encodeList( OutputStream os, List processLists ) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, JsonPullParser.DEFAULT_CHARSET );
        encodeListNullToBlank ( outputStreamWriter, processLists );
    }

    /**
     *
     * @see ProcessGen#encodeList(OutputStream, List)
     * @param w
     * @param processLists
     * @throws IOException
     */
    static public void encodeList ( Writer w, List processLists ) throws IOException {
        encodeListNullToBlank ( w, processLists );
    }

    /**
     * JSON 形式で配列にエンコードする
     * @see ProcessGen#encodeList(OutputStream, List)
     * @param writer
     * @param processLists
     * @throws IOException
     */
    static public void encodeListNullToBlank ( Writer writer, List processLists ) throws IOException {
        // A null list becomes an empty array here, but null elements inside a list are still
        // written as null.
        if ( processLists == null ) {
            writer.write ( "[]" );
            writer.flush();
        } else {
            encodeListNullToNull ( writer, processLists );
        }
    }

    static public void encodeListNullToNull ( Writer writer, List processLists ) throws IOException {
        if ( processLists == null ) {
            writer.write ( "null" );
            writer.flush();
        } else {
            writer.write( "[" );

            int size = processLists.size ( );
            for ( int i = 0; i < size; i++ ) {
                Process process = (Process) processLists.get ( i );
                encodeNullToNull ( writer, process );
                // A comma goes only between elements, so two processes give [{...},{...}].
                if ( i + 1 < size ) writer.write ( "," );
            }

            writer.write( "]" );
            writer.flush();
        }
    }

    /**
     * 値がない場合はがらのJSONを返す
     */
    static public void encodeNullToBlank ( Writer writer, Process process ) throws IOException {
        // A null Process at the top level is written as an empty object rather than null.
        if ( process == null ) {
            writer.write ( "{}" );
            writer.flush();
        } else {
            encodeNullToNull ( writer, process );
        }
    }

    static public void encodeNullToNull ( Writer writer, Process process ) throws IOException {
        // Inside a list a null element must stay the literal null so the array keeps its length.
        // The list encoder flushes after the closing bracket.
        if ( process == null ) {
            writer.write ( "null" );
        } else {

            writer.write( "{" );

            encodeValue ( writer, process );

            writer.write( "}" );

            writer.flush();
        }
    }

    /**
     * Keys are written in the order pid, uid, process_name, importance, with a comma between each
     * and none after the last. Callers add the braces.
     */
    static public void encodeValue( Writer writer, Process process ) throws IOException {
        JsonUtil.putKey( writer, "pid" );
        JsonUtil.put( writer, process.getPid() );
        writer.write( "," );
        JsonUtil.putKey( writer, "uid" );
        JsonUtil.put( writer, process.getUid() );
        writer.write( "," );
        JsonUtil.putKey( writer, "process_name" );
        // process_name is the only string member and goes through put(Writer, String), while the
        // int members use put(Writer, int).
        JsonUtil.put( writer, process.getProcessName() );
        writer.write( "," );
        JsonUtil.putKey( writer, "importance" );
        JsonUtil.put( writer, process.getImportance() );

    }

    static public Process get ( InputStream is ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(is), null );
    }

    static public Process get ( InputStream is, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(is), listener );
    }

    static public Process get ( String text ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(text), null );
    }

    static public Process get ( String text, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(text), listener );
    }

    /**
     * JSON 形式からを生成する
     * @param reader
     * @return
     */
    static public Process get ( JsonPullParser reader ) throws IOException, JsonFormatException {
        return get ( reader, null );
    }

    static public Process get ( JsonPullParser reader, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        Process process = new Process ();

        // Only VALUE_NULL or START_HASH may open an object. For VALUE_NULL, the Process made above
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
            // a key that never appears leaves its field at 0 or null.
            String key = reader.getValueString();

            // For an unknown key, parseValue returns false without touching the reader, and
            // reader.discardValue() runs instead. A new key branch must return true after
            // reading its value.
            if ( parseValue ( reader, listener, key, process ) == false ) {
                reader.discardValue();
            }
        }
        return process;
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
        List processLists = new ArrayList ();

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
            Process process = get ( reader, listener );
            processLists.add ( process );
        }

        // Called once after reader.lookAhead() has returned END_ARRAY; its token is not checked.
        reader.getEventType();

        return processLists;
    }

    static public boolean parseValue ( JsonPullParser reader, OnJsonObjectAddListener listener, String key, Process process ) throws IOException, JsonFormatException {
        // Each known key calls reader.getEventType() once before reading its value, and then
        // returns true.
        if ( "pid".equals ( key ) ) {
            reader.getEventType();
            // The value from reader.getValueLong() is cast to int to fit the field. The same cast
            // applies to uid and importance.
            process.setPid ( ( int) reader.getValueLong() );
            return true;
        } else if ( "uid".equals ( key ) ) {
            reader.getEventType();
            process.setUid ( ( int) reader.getValueLong() );
            return true;
        } else if ( "process_name".equals ( key ) ) {
            reader.getEventType();
            process.setProcessName ( reader.getValueString() );
            return true;
        } else if ( "importance".equals ( key ) ) {
            reader.getEventType();
            process.setImportance ( ( int) reader.getValueLong() );
            return true;
        }
        return false;
    }
}
