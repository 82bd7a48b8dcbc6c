package app.mapping;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.collection.LookupMap;
import app.pipeline.DecodeStep;
import app.pipeline.LoadChain;
import app.transcode.ResourceTranscoder;

/**
 * Holds a registry map and the last stored value.
 */
public final class CodecCache {

    // Placeholder load chain built only from Object types
    public static final LoadChain EMPTY_CODEC = new LoadChain(
            Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new DecodeStep(Object.class, Object.class, Object.class, Collections.emptyList(), new ResourceTranscoder(0), null)
            ),
            null
    );

    /**
     * Created once per cache; lastValue can be read and swapped atomically across threads.
     */
    public final LookupMap registry = new LookupMap();
    public final AtomicReference<Object> lastValue = new AtomicReference();
}
