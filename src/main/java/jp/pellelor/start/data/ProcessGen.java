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
        // its buffered characters into os, in the encoding given by b.a.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, b.a );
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
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, b.a );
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
        net.a.a.a.a.b.a( writer, "pid" );
        net.a.a.a.a.b.a( writer, process.getPid() );
        writer.write( "," );
        net.a.a.a.a.b.a( writer, "uid" );
        net.a.a.a.a.b.a( writer, process.getUid() );
        writer.write( "," );
        net.a.a.a.a.b.a( writer, "process_name" );
        // process_name is the only string member and goes through b.b, while the int members use
        // a.
        net.a.a.a.a.b.b( writer, process.getProcessName() );
        writer.write( "," );
        net.a.a.a.a.b.a( writer, "importance" );
        net.a.a.a.a.b.a( writer, process.getImportance() );

    }

    static public Process get ( InputStream is ) throws IOException, a_2 {
        return get ( b.a(is), null );
    }

    static public Process get ( InputStream is, c stringSource ) throws IOException, a_2 {
        return get ( b.a(is), stringSource );
    }

    static public Process get ( String text ) throws IOException, a_2 {
        return get ( b.a(text), null );
    }

    static public Process get ( String text, c stringSource ) throws IOException, a_2 {
        return get ( b.a(text), stringSource );
    }

    /**
     * JSON 形式からを生成する
     * @param reader
     * @return
     */
    static public Process get ( b reader ) throws IOException, a_2 {
        return get ( reader, null );
    }

    static public Process get ( b reader, c stringSource ) throws IOException, a_2 {
        Process process = new Process ();

        // Only VALUE_NULL or START_HASH may open an object. For VALUE_NULL, the Process made above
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
            // a key that never appears leaves its field at 0 or null.
            String key = reader.d();

            // For an unknown key, parseValue returns false without touching the reader, and
            // reader.c() runs instead. A new key branch must return true after reading its value.
            if ( parseValue ( reader, stringSource, key, process ) == false ) {
                reader.c();
            }
        }
        return process;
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
        List processLists = new ArrayList ();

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
            Process process = get ( reader, stringSource );
            processLists.add ( process );
        }

        // Called once after reader.a() has returned END_ARRAY; its token is not checked.
        reader.b();

        return processLists;
    }

    static public boolean parseValue ( b reader, c stringSource, String key, Process process ) throws IOException, a_2 {
        // Each known key calls reader.b() once before reading its value, and then returns true.
        if ( "pid".equals ( key ) ) {
            reader.b();
            // The value from reader.e() is cast to int to fit the field. The same cast applies to
            // uid and importance.
            process.setPid ( ( int) reader.e() );
            return true;
        } else if ( "uid".equals ( key ) ) {
            reader.b();
            process.setUid ( ( int) reader.e() );
            return true;
        } else if ( "process_name".equals ( key ) ) {
            reader.b();
            process.setProcessName ( reader.d() );
            return true;
        } else if ( "importance".equals ( key ) ) {
            reader.b();
            process.setImportance ( ( int) reader.e() );
            return true;
        }
        return false;
    }
}
