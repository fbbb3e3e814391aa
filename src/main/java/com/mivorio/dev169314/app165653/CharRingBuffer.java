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
        // Capacity is at least 4 and always a power of two, so "& mask" replaces modulo for
        // wrapping.
        int i2 = 4;
        if (i >= 4) {
            // round up to the next power of two
            i--;
            i |= i >>> 1;
            i |= i >>> 2;
            i |= i >>> 4;
            i |= i >>> 8;
            i = (i | (i >>> 16)) + 1;
            i2 = i;
        }
        this.buffer = new char[i2];
        this.mask = this.buffer.length - 1;
    }

    public final int remaining()
    {
        return this.buffer.length - this.size;
    }

    public final void addFirst(char obj)
    {
        // Prepending to a full buffer overwrites the last element, because size stays at capacity.
        this.head = (this.head - 1) & this.mask;
        this.buffer[this.head] = obj;
        if (this.size != this.buffer.length) {
            this.size = this.size + 1;
        }
    }

    public final boolean endsWith(CharSequence charSequence)
    {
        if (this.size >= charSequence.length()) {
            int length = charSequence.length();
            int i2 = 0;
            // Compares the last length chars in order, wrapping through mask; an empty sequence
            // always matches.
            int i3 = (this.head + this.size) - charSequence.length();
            while (i2 < length) {
                if (this.buffer[(i3 + i2) & this.mask] != charSequence.charAt(i2)) {
                    return false;
                }
                i2++;
            }
            return true;
        }
        return false;
    }

    public final boolean endsWith(char[] cArr)
    {
        if (this.size >= cArr.length) {
            int length = cArr.length;
            int i2 = 0;
            int i3 = (this.head + this.size) - cArr.length;
            while (i2 < length) {
                if (this.buffer[(i3 + i2) & this.mask] != cArr[i2]) {
                    return false;
                }
                i2++;
            }
            return true;
        }
        return false;
    }

    public final char removeFirst()
    {
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        char ret = this.buffer[this.head];
        this.head = (this.head + 1) & this.mask;
        this.size--;
        return ret;
    }

    public final boolean addLast(char obj)
    {
        // A full buffer overwrites the oldest char and advances head, keeping the newest chars;
        // always returns true.
        this.buffer[(this.head + this.size) & this.mask] = obj;
        if (this.size == this.buffer.length) {
            this.head = (this.head + 1) & this.mask;
        } else {
            this.size = this.size + 1;
        }
        return true;
    }

    public final char peekFirst()
    {
        // An empty buffer returns char 0 instead of throwing, unlike removeFirst.
        if (this.size == 0) {
            return 0;
        } else {
            return this.buffer[this.head];
        }
    }

    public final char peekLast()
    {
        // An empty buffer returns char 0 instead of throwing.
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
            // i is one past the last char; head < i means the contents are contiguous, otherwise
            // they wrap.
            int i = (this.head + this.size) & this.mask;
            if (this.head < i) {
                System.arraycopy(this.buffer, this.head, c, 0, this.size);
            } else if (this.head == 0) {
                System.arraycopy(this.buffer, 0, c, 0, this.size);
            } else if (this.head >= i) {
                int length = this.buffer.length - this.head;
                System.arraycopy(this.buffer, this.head, c, 0, length);
                System.arraycopy(this.buffer, 0, c, length, i);
            }
        }
        return new String(c);
    }
}
