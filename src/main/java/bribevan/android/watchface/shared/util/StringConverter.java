/*
 * Lets Retrofit read response bodies as plain strings and send strings as request bodies: fromBody
 * reads the stream line by line through getStringFromInputStream, and toBody wraps the object in a
 * TypedString.
 */
package bribevan.android.watchface.shared.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Converter which reads bodies as plain strings and writes strings as bodies
 */
public class StringConverter implements Converter {

    @Override
    public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
        String text = null;
        try {
            // A read failure is swallowed and the method then returns null instead of throwing.
            text = getStringFromInputStream(typedInput.in());
        } catch (IOException ignored) {/*NOP*/ }
        return text;
    }

    @Override
    public TypedOutput toBody(Object object) {
        // The cast throws ClassCastException for any body that is not a String.
        String text = (String)object;
        return new TypedString(text);
    }



    public static String getStringFromInputStream(InputStream is) throws IOException {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            // readLine drops line terminators, so lines are joined with no separator, e.g. a body
            // of a, newline, b gives ab.
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return sb.toString();

    }

}
