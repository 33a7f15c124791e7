package com.ibm.micro.internal.diagnostics.state;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * THIS CLASS IS NOT API.
 * <p>
 * Helper class to ease the writing of XML.
 */
public class XMLWriter {
    private Writer stream;
    private String lineStartBase;
    private String lineStartIndented;
    private String tagLabel;
    
    //~ Date time formatting -----------------------------------------------------------------------
    
    /**
     * Time format specification defined in ISO 8601.
     */
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    
    private static long SECONDS_IN_MILLISECONDS = 1000;
    private static long MINUTES_IN_MILLISECONDS = 60 * SECONDS_IN_MILLISECONDS;
    private static long HOURS_IN_MILLISECONDS = 60 * MINUTES_IN_MILLISECONDS;
    private static long DAYS_IN_MILLISECONDS = 24 * HOURS_IN_MILLISECONDS;
    
    //~ Constructor --------------------------------------------------------------------------------
    
    /**
     * Constructor.
     * 
     * @param stream the stream to write to.
     * @param indentLevel how many levels this text is nested.
     * @param indentString string to use to indent.
     * @param tagLabel label to use for encloser tag
     */
    public XMLWriter(Writer stream, int indentLevel, final String indentString, String tagLabel) {
        this.stream = stream;
        this.lineStartBase = "";
        // An indentLevel of 0 or less gives an empty base. Level 2 with "  " gives 4 spaces of
        // base and 6 spaces of item indent.
        for (int i=1; i<=indentLevel; i++) {
            this.lineStartBase = this.lineStartBase + indentString; 
        }
        this.lineStartIndented = this.lineStartBase + indentString; 
        this.tagLabel = tagLabel;
    }
    
    //~ Public Methods -----------------------------------------------------------------------------
    
    /**
     * Write a comment.
     * 
     * @param comment comment
     * @throws IOException whatever can go wrong during I/O.
     */
    public void comment(String comment) throws IOException {
        stream.write(this.lineStartIndented);
        commentPlain(comment);
        endOfLine();
    }

    
    /**
     * Write an item, whose value is a date/time.
     * 
     * @param label label for value.
     * @param value value rendered as a date/time.
     * @throws IOException whatever can go wrong during I/O.
     */
    public void dateItem(String label, long value) throws IOException {
        stream.write(this.lineStartIndented);
        itemPlain(label, dateTimeFormat.format(new Date(value)));
        endOfLine();
    }

    
    /**
     * Write an item, whose value represents a time.
     * 
     * @param label label for value.
     * @param value value rendered as a time.
     * @throws IOException whatever can go wrong during I/O.
     */
    public void timeItem(String label, long value) throws IOException {
        stream.write(this.lineStartIndented);
        if (null == label) {
            label = "time";
        }
        
        // Splits a duration into units with truncating division, e.g. 90061001 ms gives 1 day, 1
        // hour, 1 minute, 1 second and 1 millisecond. Negative values give negative parts.
        long remainder = value;
        long days = remainder/DAYS_IN_MILLISECONDS;
        remainder %= DAYS_IN_MILLISECONDS;
        long hours = remainder/HOURS_IN_MILLISECONDS;
        remainder %= HOURS_IN_MILLISECONDS;
        long minutes = remainder/MINUTES_IN_MILLISECONDS;
        remainder %= MINUTES_IN_MILLISECONDS;
        long seconds = remainder/SECONDS_IN_MILLISECONDS;
        long milliseconds = remainder%SECONDS_IN_MILLISECONDS;
        
        // All parts go into one enclosing element on a single line. The label here is not passed
        // through replaceIllegalChars.
        tagStartPlain(label);
        itemPlain("days", String.valueOf(days));
        itemPlain("hours", String.valueOf(hours));
        itemPlain("minutes", String.valueOf(minutes));
        itemPlain("seconds", String.valueOf(seconds));
        itemPlain("milliseconds", String.valueOf(milliseconds));
        tagEndPlain(label);
        endOfLine();
    }

    
    /**
     * Write an item.
     * 
     * @param label label for value.
     * @param value the value.
     * @throws IOException whatever can go wrong during I/O.
     */
    public void item(String label, String value) throws IOException {
        stream.write(this.lineStartIndented);
        itemPlain(label, value);
        endOfLine();
    }

    
    /**
     * Write an item.
     * 
     * @param label label for value.
     * @param attributes list string of attributes for this item
     * @param value value the value.
     * @throws IOException whatever can go wrong during I/O.
     */
    public void item(String label, String attributes, String value) throws IOException {
        stream.write(this.lineStartIndented);
        itemPlain(label, attributes, value);
        endOfLine();
    }

    
    /**
     * Write encloser tag end.
     *
     * @throws IOException whatever can go wrong during I/O.
     */
    public void tagEnd() throws IOException {
        // Enclosing tags use the base indent, and items one indentString deeper.
        stream.write(this.lineStartBase);
        tagEndPlain(this.tagLabel);
        endOfLine();
    }

    
    /**
     * Write encloser tag start.
     *
     * @throws IOException whatever can go wrong during I/O.
     */
    public void tagStart() throws IOException {
        stream.write(this.lineStartBase);
        tagStartPlain(this.tagLabel);
        endOfLine();
    }

    
    /**
     * Write encloser tag start, with attributes.
     *
     * @param attrString string with whitespace separated key="value" pairs.
     * @throws IOException whatever can go wrong during I/O.
     */
    public void tagStart(final String attrString) throws IOException {
        stream.write(this.lineStartBase);
        stream.write('<');
        stream.write(this.tagLabel);
        stream.write(' ');
        // The attribute string is written as given, so the caller must supply well-formed
        // key="value" pairs.
        stream.write(attrString);
        stream.write('>');
        endOfLine();
    }

    
    //~ Private Methods ----------------------------------------------------------------------------
    
    private void commentPlain(String comment) throws IOException {
        stream.write("<!-- ");
        stream.write(comment);
        stream.write(" -->");
    }

    
    private void endOfLine() throws IOException {
        stream.write('\n');
    }

    
    private void itemPlain(String label, String value) throws IOException {
        itemPlain(label, null, value);
    }
    
    private void itemPlain(String label, String attributes, String value) throws IOException {
        if (null == label) {
            label = "null";
        }
        // The same sanitized label is used for the end tag, so the start and end tags always
        // match.
        label = this.replaceIllegalChars(label);
        stream.write('<');
        stream.write(label);
        if ( attributes != null ) {
          stream.write(' ');
          // Attributes are written exactly as given, with no escaping.
          stream.write(attributes);
        }
        stream.write('>');
        if (null == value) {
            value = "null";
        }
        // An ampersand is escaped, and angle brackets are changed so a value cannot open or close
        // a tag, e.g. "<init>" is written as "[init]".
        value = value.replace("&", "&amp;");
        value = value.replace('<', '[');
        value = value.replace('>', ']');
        stream.write(value);
        tagEndPlain(label);
    }

    private String replaceIllegalChars(String str) {
        // Maps each of < > ( ) space tab + to an underscore, e.g. "a (b)" becomes "a__b_".
        return (str.replace('<', '_')).replace('>', '_').replace('(', '_').replace(')', '_').replace(' ', '_').replace('\t', '_').replace('+', '_');
    }
    
    private void tagEndPlain(String label) throws IOException {
        stream.write("</");
        stream.write(label);
        stream.write(">");
    }
    
    private void tagStartPlain(String label) throws IOException {
        stream.write("<");
        stream.write(label);
        stream.write(">");
    }

    
    /**
     * Convenience method to write the stack trace of a Throwable.
     */
    public void error(Throwable throwable) throws IOException {
        StringWriter stackTraceWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stackTraceWriter);
        throwable.printStackTrace(out);
        // The class name goes into a type attribute. The stack trace goes through itemPlain, so
        // its angle brackets become square brackets.
        this.item("error", "type=\"" + throwable.getClass().getName() + "\"", stackTraceWriter.toString());
    }
    
    /**
     * Write an item.
     * 
     * @param label label for value.
     * @param cdata value to be wrapped as CDATA
     * @throws IOException whatever can go wrong during I/O.
     */
    public void itemCDATA(String label, String cdata) throws IOException {
        stream.write(this.lineStartIndented);
        if (null == label) {
            label = "null";
        }
        label = this.replaceIllegalChars(label);
        tagStartPlain(label);
        if (null == cdata) {
            cdata = "null";
        }
        stream.write("<![CDATA[");
        // CDATA content is written unchanged, and so is a "]]>" inside it.
        stream.write(cdata);
        stream.write("]]>");
        tagEndPlain(label);
        endOfLine();
    }
}
