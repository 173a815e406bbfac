package britevan.infrastructure.analyzer;

/**
 * All fields are zero and segments is null until a caller fills them.
 */
public class SemMask
{

    public SemMask()
    {
        referenceLevel = 0L;
        totalSpan = 0L;
        numSegments = 0;
    }

    public long referenceLevel;
    public long totalSpan;
    public int numSegments;
    public SemSegment segments[];
}
