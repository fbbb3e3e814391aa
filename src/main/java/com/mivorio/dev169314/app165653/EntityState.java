/*
 * Drives a character filter one character at a time: next moves between states, writing passed
 * characters to a text ring buffer and reference characters to an entity buffer. When a reference
 * closes, decode rewrites that buffer in place. The caller owns both buffers. next returns the two
 * flushing states unchanged, along with any state it does not list, so moving on from them is left
 * to the caller.
 */
package com.mivorio.dev169314.app165653;

import org.jsoup.nodes.Entities;

/**
 * States of EntityDecodingReader. HTML's named entities, which an XML parser rejects, are turned
 * into numeric character references; XML's own five, numeric references, CDATA sections and any
 * unknown name pass unchanged.
 */
enum EntityState
{
    /** Text: characters pass, '&' starts collecting a reference. */
    NORMAL,
    /** Collecting a reference in the entity buffer; nothing is returned. */
    IN_AMP,
    /** Handing out the entity buffer. */
    FLUSHING,
    /** Handing out the entity buffer, whose last '&' starts the next reference. */
    FLUSHING_WITHIN_AMP,
    /** Inside <![CDATA[ ... ]]>: characters pass unchanged. */
    IN_CDATA;

    /**
     * The CDATA markers are matched against the tail of the text buffer, which holds only
     * characters that passed through.
     */
    private static final String CDATA_START = "<![CDATA[";
    private static final String CDATA_END = "]]>";

    /** The state after reading c; the text buffer keeps the latest characters passed. */
    EntityState next(char c, CharRingBuffer text, CharRingBuffer entity)
    {
        switch (this)
        {
            case NORMAL:
                if (c == '&')
                {
                    entity.addLast(c);
                    return IN_AMP;
                }
                text.addLast(c);
                // CDATA is recognised only in NORMAL and only from passed characters; the '[' that
                // completes the marker switches the state.
                return text.endsWith(CDATA_START) ? IN_CDATA : NORMAL;
            case IN_CDATA:
                text.addLast(c);
                // Inside CDATA an '&' is passed like any other character, so references there are
                // never collected or decoded.
                return text.endsWith(CDATA_END) ? NORMAL : IN_CDATA;
            case IN_AMP:
                entity.addLast(c);
                // A ';' closes the reference, which is decoded in place and then flushed; for
                // example "&eacute;" becomes "&#233;".
                if (c == ';')
                {
                    decode(entity);
                    return FLUSHING;
                }
                // A second '&' ends the current reference unfinished; the buffer, now ending with
                // this '&', is flushed, and that '&' begins the next reference.
                if (c == '&')
                {
                    return FLUSHING_WITHIN_AMP;
                }
                // A name longer than the buffer holds is no entity.
                if ((Character.isLetterOrDigit(c) || c == '#') && entity.remaining() > 1)
                {
                    return IN_AMP;
                }
                // The ending character is already in the entity buffer, so it is flushed along
                // with it. Adding it to the text buffer as well keeps the CDATA tracking in step.
                text.addLast(c);
                return FLUSHING;
            default:
                return this;
        }
    }

    /**
     * True only while a reference is being collected.
     */
    boolean isInEntity()
    {
        return this == IN_AMP;
    }

    boolean isBuffering()
    {
        return this == IN_AMP;
    }

    /** Replaces a named HTML entity ("&name;", the ';' missing at the end of input) by its numeric references. */
    static void decode(CharRingBuffer entity)
    {
        // Only a buffer that begins with '&' is rewritten; anything else is left as it is.
        String reference = entity.toString();
        if (!reference.startsWith("&"))
        {
            return;
        }
        // Strips the '&' and a trailing ';' if there is one, so both "&nbsp;" and "&nbsp" give
        // "nbsp".
        String name = reference.substring(1, reference.endsWith(";") ? reference.length() - 1 : reference.length());
        // XML's five predefined names, and names jsoup does not know, stay as typed, so the XML
        // parser sees them unchanged.
        if (name.equals("amp") || name.equals("lt") || name.equals("gt") || name.equals("quot") || name.equals("apos")
            || !Entities.isNamedEntity(name))
        {
            return;
        }
        String decoded = Entities.getByName(name);
        // The buffer is emptied before the replacement is written; its size field is read
        // directly.
        while (entity.size > 0)
        {
            entity.removeFirst();
        }
        // Steps by code point, so a character outside the BMP becomes one reference and an entity
        // naming two characters yields two; "nbsp" gives "&#160;".
        for (int i = 0; i < decoded.length(); i = decoded.offsetByCodePoints(i, 1))
        {
            String numeric = "&#" + decoded.codePointAt(i) + ";";
            for (int j = 0; j < numeric.length(); j++)
            {
                entity.addLast(numeric.charAt(j));
            }
        }
    }
}
