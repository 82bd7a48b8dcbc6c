/*
 * Parses the service 6, command 1 response into a list of EventTracker records: it reads a count,
 * then lets MathUtils.unpackInto fill the list, using the index it returns, until that count is
 * reached.
 */
package com.qiyukf;

import util.MathUtils;

import java.util.ArrayList;
import java.util.List;

@ProtocolCommand(service = 6, command = "1")
public class RecordListParser extends ServiceEvent {
    private List<EventTracker> records;

    @Override
    public Unpacker parseRecords(Unpacker buffer) throws Exception {
        records = new ArrayList<>();
        int len = UnpackUtils.readSize(buffer);
        int index = 0;
        while (index < len) {
            index = MathUtils.unpackInto(buffer, records, index, 1);
        }
        return null;
    }

    public List<EventTracker> getRecords() {
        return records;
    }
}
