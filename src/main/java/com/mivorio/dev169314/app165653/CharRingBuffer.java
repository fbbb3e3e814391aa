/*
 * Fixed-capacity character deque over a power-of-two array, where head marks the first character
 * and size the count. Indexes wrap with a bit mask instead of modulo. Adding at either end when
 * full overwrites the character at the opposite end instead of growing. endsWith compares the
 * newest characters against a pattern.
 */
package com.mivorio.dev169314.app165653;

import java.util.NoSuchElementException;

// simple character ring buffer (similar to List<Character> but uses an array internally)
public final class CharRingBuffer
{
    int head;
    final int mask;
    int size;
    final char[] buffer;

    public CharRingBuffer(int i)
    {
        int capacity = 4;
        // Capacity is 4 for requests below 4, otherwise the request rounded up to a power of two;
        // for example, 5 gives 8 and 8 stays 8.
        if (i >= 4) {
            // round up to the next power of two
            i--;
            i |= i >>> 1;
            i |= i >>> 2;
            i |= i >>> 4;
            i |= i >>> 8;
            i = (i | (i >>> 16)) + 1;
            capacity = i;
        }
        this.buffer = new char[capacity];
        // The mask acts as modulo only because the length is a power of two.
        this.mask = this.buffer.length - 1;
    }

    public final int remaining()
    {
        return this.buffer.length - this.size;
    }

    public final void addFirst(char c)
    {
        this.head = (this.head - 1) & this.mask;
        this.buffer[this.head] = c;
        if (this.size != this.buffer.length) {
            this.size = this.size + 1;
        }
    }

    public final boolean endsWith(CharSequence charSequence)
    {
        if (this.size >= charSequence.length()) {
            int length = charSequence.length();
            int i = 0;
            // This is the start of the last length characters; for example, head 6, size 4,
            // capacity 8 and a pattern of 2 give start 8, which the mask wraps to index 0.
            int start = (this.head + this.size) - charSequence.length();
            while (i < length) {
                if (this.buffer[(start + i) & this.mask] != charSequence.charAt(i)) {
                    return false;
                }
                i++;
            }
            return true;
        }
        return false;
    }

    public final boolean endsWith(char[] chars)
    {
        if (this.size >= chars.length) {
            int length = chars.length;
            int i = 0;
            int start = (this.head + this.size) - chars.length;
            while (i < length) {
                if (this.buffer[(start + i) & this.mask] != chars[i]) {
                    return false;
                }
                i++;
            }
            return true;
        }
        return false;
    }

    public final char removeFirst()
    {
        // Throws when empty, unlike peekFirst and peekLast, which return the zero character.
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        char ret = this.buffer[this.head];
        this.head = (this.head + 1) & this.mask;
        this.size--;
        return ret;
    }

    public final boolean addLast(char c)
    {
        this.buffer[(this.head + this.size) & this.mask] = c;
        // When full, the new character has overwritten the oldest, so head moves past it and size
        // stays at capacity.
        if (this.size == this.buffer.length) {
            this.head = (this.head + 1) & this.mask;
        } else {
            this.size = this.size + 1;
        }
        return true;
    }

    public final char peekFirst()
    {
        if (this.size == 0) {
            return 0;
        } else {
            return this.buffer[this.head];
        }
    }

    public final char peekLast()
    {
        if (this.size == 0) {
            return 0;
        } else {
            return this.buffer[((this.head + this.size) - 1) & this.mask];
        }
    }

    @Override
    public final String toString()
    {
        char[] c = new char[this.size];
        if (this.size > 0) {
            // i is the index just past the last character; the copy is one block when the data
            // does not wrap and two when it does.
            int i = (this.head + this.size) & this.mask;
            if (this.head < i) {
                System.arraycopy(this.buffer, this.head, c, 0, this.size);
            } else if (this.head == 0) {
                System.arraycopy(this.buffer, 0, c, 0, this.size);
            } else if (this.head >= i) {
                // For example, capacity 8, head 6, size 4: copies indexes 6 and 7, then 0 and 1.
                int length = this.buffer.length - this.head;
                System.arraycopy(this.buffer, this.head, c, 0, length);
                System.arraycopy(this.buffer, 0, c, length, i);
            }
        }
        return new String(c);
    }
}
