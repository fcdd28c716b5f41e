package algorithm;

import android.util.Size;

/** One frame handed to the algorithm task manager: its texture and size. */
public class ProcessInput {
    public int texture;
    public Size size;
}
