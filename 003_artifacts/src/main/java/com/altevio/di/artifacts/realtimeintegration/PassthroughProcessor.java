package com.altevio.di.artifacts.realtimeintegration;

/**
 * Processor that hands messages on unchanged.
 */
public class PassthroughProcessor extends Processor
{

    public PassthroughProcessor()
    {
        super();
        // Must stay identical to the subtype name registered for this class on Processor.
        this.type = "Passthrough";
    }

    /**
     * Two passthrough processors are equal when their type strings match.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        return ((PassthroughProcessor) other).type.equals(this.type);
    }
}
