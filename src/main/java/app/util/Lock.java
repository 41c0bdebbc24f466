/*
 * Offers one shared instance and has no other fields or methods.
 */
package app.util;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Lock
{
    public static final Lock instance=new Lock();

    static
    {
        new AtomicBoolean(false);
    }
}
