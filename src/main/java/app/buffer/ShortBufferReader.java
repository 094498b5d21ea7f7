/*
 * Reads signed 16-bit values from buffer relative to offset, giving 0 at or past limit;
 * constructing any subclass first ensures SurveyTask.cache exists.
 */
package app.buffer;

import survey.SurveyTask;

import java.nio.ByteBuffer;

public abstract class ShortBufferReader {
    public ByteBuffer buffer;
    public int index;
    public int limit;
    public int offset;

    public ShortBufferReader() {
        if (SurveyTask.cache == null) {
            SurveyTask.cache = new SurveyTask(8);
        }
    }

    public final int getShort(int i) {
        return i < this.limit ? (int) this.buffer.getShort(this.offset + i) : 0;
    }
}
