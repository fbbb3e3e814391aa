/*
 * Wraps the feed's byte stream. Bytes become chars through ISO-8859-1, then pass through
 * EntityDecodingReader, and each char that comes out is returned as one byte value.
 */
package com.mivorio.dev169314.app165653;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The feed's bytes with HTML's named entities made numeric (EntityDecodingReader), so that the
 * XML parser accepts them. Bytes are read as ISO-8859-1, one char each, so every byte passes
 * unchanged whatever the feed's encoding; the references written are ASCII.
 */
final class FeedInputStream extends InputStream
{
    private final Reader reader;

    FeedInputStream(InputStream in)
    {
        this.reader = new EntityDecodingReader(new InputStreamReader(in, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    @Override
    public int read() throws IOException
    {
        // The reader's -1 at end of input is passed through unchanged, ending the stream.
        return reader.read();
    }

    @Override
    public void close() throws IOException
    {
        reader.close();
    }
}
