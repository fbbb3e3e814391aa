/*
 * Reader wrapper that feeds each character from the wrapped reader through the EntityState
 * machine. The machine collects entity text in entityBuffer and leaves its output queued in that
 * buffer. read() first drains queued output while a flushing state is active. It then reads one
 * new character per loop turn until the state is neither flushing nor buffering. The array read()
 * is built on the single-character read().
 */
package com.mivorio.dev169314.app165653;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A filtering {@code Reader} that decodes character entity references.
 */
public final class EntityDecodingReader extends FilterReader {
    /**
     * The current state.
     */
    private EntityState state = EntityState.NORMAL;

    /**
     * Passed to every state transition together with entityBuffer; this class never reads it
     * directly.
     */
    private CharRingBuffer textBuffer = new CharRingBuffer(32);

    /**
     * Holds the entity being collected and the characters waiting to be returned.
     */
    private CharRingBuffer entityBuffer = new CharRingBuffer(32);

    /**
     * Constructs a new {@code EntityDecodingReader}.
     *
     * @param in {@code Reader} to wrap
     */
    public EntityDecodingReader(Reader in) {
        super(in);
    }

    @Override
    public final int read() throws IOException {
        int readChar;

        do {
            if (state == EntityState.FLUSHING_WITHIN_AMP) {
                // With one character left, an '&' is not returned but opens a new entity, so the
                // state goes back to IN_AMP and reading continues.
                if (entityBuffer.size == 1) {
                    if (entityBuffer.peekFirst() != '&') {
                        return entityBuffer.removeFirst();
                    } else {
                        state = EntityState.IN_AMP;
                    }
                } else if (entityBuffer.size > 0) {
                    return entityBuffer.removeFirst();
                } else {
                    state = EntityState.NORMAL;
                }
            } else if (state == EntityState.FLUSHING) {
                if (entityBuffer.size > 0) {
                    return entityBuffer.removeFirst();
                } else {
                    state = EntityState.NORMAL;
                }
            }

            // Reached in NORMAL state or once a flush has emptied the buffer; a character read
            // here is returned only if the next state neither flushes nor buffers.
            readChar = in.read();

            if (readChar != -1) {
                state = state.next((char) readChar, textBuffer, entityBuffer);
            } else {
                // At end of input, an entity still being collected is passed to decode so its
                // buffered text is flushed rather than left behind.
                if (state.isInEntity()) {
                    EntityState.decode(entityBuffer);
                }

                // At the end of input, drain whatever is still buffered.
                if (entityBuffer.size > 0) {
                    state = EntityState.FLUSHING;
                } else {
                    state = EntityState.NORMAL;
                }
            }
        } while (state == EntityState.FLUSHING || state == EntityState.FLUSHING_WITHIN_AMP || state.isBuffering());

        // -1 at end of input with nothing buffered, otherwise the character just read.
        return readChar;
    }

    @Override
    public final int read(char[] cbuf, int offset, int len) throws IOException {
        int limit = offset + len;
        int currentOffset;

        for (currentOffset = offset; currentOffset < limit; currentOffset++) {
            int curChar = read();
            if (curChar == -1) {
                break;
            }
            cbuf[currentOffset] = (char) curChar;
        }

        int readChars = currentOffset - offset;
        // No characters read gives -1, so a len of 0 also returns -1.
        return readChars > 0 ? readChars : -1;
    }
}
