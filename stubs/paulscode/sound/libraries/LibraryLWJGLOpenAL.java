// Stand-in for paulscode.sound.libraries.LibraryLWJGLOpenAL (paulscode): the OpenAL library; init opens no device.
package paulscode.sound.libraries;

public class LibraryLWJGLOpenAL {
    public void init() {
    }
}
