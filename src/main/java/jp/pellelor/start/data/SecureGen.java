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
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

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
        // its buffered characters into os, in the encoding given by JsonPullParser.DEFAULT_CHARSET.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, JsonPullParser.DEFAULT_CHARSET );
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
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter ( os, JsonPullParser.DEFAULT_CHARSET );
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
        JsonUtil.putKey( writer, "purchased" );
        JsonUtil.putStringList( writer, secure.getPurchased() );

    }

    static public Secure get ( InputStream is ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(is), null );
    }

    static public Secure get ( InputStream is, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(is), listener );
    }

    static public Secure get ( String text ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(text), null );
    }

    static public Secure get ( String text, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        return get ( JsonPullParser.newParser(text), listener );
    }

    /**
     * JSON 形式からを生成する
     * @param reader
     * @return
     */
    static public Secure get ( JsonPullParser reader ) throws IOException, JsonFormatException {
        return get ( reader, null );
    }

    static public Secure get ( JsonPullParser reader, OnJsonObjectAddListener listener ) throws IOException, JsonFormatException {
        Secure secure = new Secure ();

        // Only VALUE_NULL or START_HASH may open an object. For VALUE_NULL, the Secure made above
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

            // Keys are matched case-sensitively. A repeated key is parsed again, and the later
            // value wins.
            String key = reader.getValueString();

            // For an unknown key, parseValue returns false without touching the reader, and
            // reader.discardValue() runs instead. If it returned false after reading a value, both
            // would act on the reader.
            if ( parseValue ( reader, listener, key, secure ) == false ) {
                reader.discardValue();
            }
        }
        return secure;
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
        List secureLists = new ArrayList ();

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
            Secure secure = get ( reader, listener );
            secureLists.add ( secure );
        }

        // Called once after reader.lookAhead() has returned END_ARRAY; its token is not checked.
        reader.getEventType();

        return secureLists;
    }

    static public boolean parseValue ( JsonPullParser reader, OnJsonObjectAddListener listener, String key, Secure secure ) throws IOException, JsonFormatException {
        if ( "purchased".equals ( key ) ) {
            // The purchased value is handed straight to JsonParseUtil.parserStringList, with no
            // reader.getEventType() call first, unlike the scalar keys in the other Gen classes.
            secure.setPurchased ( JsonParseUtil.parserStringList ( reader ) );
            return true;
        }
        return false;
    }
}
