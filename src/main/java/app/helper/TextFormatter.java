/*
 * Works like String.format but returns Spanned text, so a Spanned argument used with %s keeps its
 * styling. Each placeholder is replaced in place by its own formatted text, and %% and %n are
 * handled directly.
 */
package app.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按格式输出文本内容
 *
 */
public abstract class TextFormatter
{
    /**
     * Group 1 is an explicit index such as "2$" or "<", group 2 holds the flags and width, and
     * group 3 is the conversion: a letter, %, or a two-letter t/T date form.
     */
    public static final Pattern placeholderPattern = Pattern.compile( "%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])" );

    public static SpannedString format( CharSequence format, Object... args )
    {
        return formatWithLocale( Locale.getDefault(), format, args );
    }

    public static SpannedString formatWithLocale( Locale locale, CharSequence format, Object... args )
    {
        SpannableStringBuilder builder = new SpannableStringBuilder( format );

        int bIndex = 0;
        int argIndex = -1; // this is the implicit index used if none is specified
        // The matcher is rebuilt on each pass because every replacement changes the builder.
        for ( Matcher matcher; bIndex < builder.length() &&
                (matcher = placeholderPattern.matcher( builder )).find( bIndex ); )
        {
            int mStart = matcher.start();
            int mEnd = matcher.end();
            String indexStr = matcher.group( 1 );
            String flagStr = matcher.group( 2 );
            String conversionStr = matcher.group( 3 );

            CharSequence replacement;
            if ( conversionStr.equals( "%" ) )
            {
                replacement = "%";
            }
            else if ( conversionStr.equals( "n" ) )
            {
                replacement = "\n";
            }
            else
            {
                // With no index the implicit index moves forward, "<" reuses it, and "2$" uses
                // argument 1 for this placeholder only. For "%s %2$s %s" with a, b, c the result
                // is "a b b".
                int prevArgIndex = argIndex;
                if ( indexStr.equals( "" ) )
                {
                    argIndex++;
                    prevArgIndex = argIndex;
                }
                else if ( !indexStr.equals( "<" ) )
                {
                    // an explicit index does not move the implicit index
                    argIndex = Integer.parseInt( indexStr.substring( 0, indexStr.length() - 1 ) ) - 1;
                }

                Object arg = args[argIndex];
                if ( conversionStr.equals( "s" ) && (arg instanceof Spanned) )
                    replacement = (Spanned) arg;
                else
                    replacement = String.format( locale, "%" + flagStr + conversionStr, arg );
                argIndex = prevArgIndex;
            }
            builder.replace( mStart, mEnd, replacement );
            // Scanning resumes after the inserted text, so a % inside an argument is never read as
            // a placeholder.
            bIndex = mStart + replacement.length();
        }
        return new SpannedString( builder );
    }
}
