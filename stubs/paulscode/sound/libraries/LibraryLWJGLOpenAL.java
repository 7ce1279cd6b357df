// Stand-in for paulscode.sound.libraries.LibraryLWJGLOpenAL (paulscode): the OpenAL library; init creates LWJGL's OpenAL
// (nothing calls it: the stand-in's sound system plays nothing).
package paulscode.sound.libraries;

import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;

public class LibraryLWJGLOpenAL {
    public void init() throws LWJGLException {
        AL.create();
    }
}
