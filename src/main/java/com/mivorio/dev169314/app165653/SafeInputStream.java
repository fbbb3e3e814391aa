/*
 * Wraps a stream and makes skip() loop, reading single bytes when the wrapped skip() stalls, so
 * only the end of the stream cuts a skip short.
 */
package com.mivorio.dev169314.app165653;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image stream for BitmapFactory whose skip() skips all it is asked to unless the stream
 * ends: a network stream's skip() may skip nothing before the end, which spoils the decode.
 */
final class SafeInputStream extends FilterInputStream
{
    SafeInputStream(InputStream in)
    {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException
    {
        long skipped = 0L;
        while (skipped < n)
        {
            // Example: with n = 100 and in.skip() returning 0, one byte is read and counted, and
            // then in.skip(99) is tried.
            long step = in.skip(n - skipped);
            if (step == 0L)
            {
                if (read() < 0)
                {
                    break;
                }
                step = 1L;
            }
            skipped += step;
        }
        return skipped;
    }
}
