package com.altevio.cosmos.component.util;

import com.altevio.cosmos.component.Component;
import com.altevio.cosmos.component.Environment;
import com.altevio.cosmos.component.EnvironmentChangeEvent;
import com.altevio.cosmos.component.EnvironmentChangeListener;
import com.altevio.cosmos.component.LifecycleActions;

/**
 * Base class implementation for all component types. This class implements
 * many of the methods in the Component interface. Users can add
 * function by overriding methods.
 *
 * @see Component
 * @see AggregatorComponentBase
 * @see InvokerComponentBase
 * @see IteratorComponentBase
 * @see QueueComponentBase
 * @see RouterComponentBase
 * @see TransformerComponentBase
 * @see ValidatorComponentBase
 */
public abstract class ComponentBase 
   implements EnvironmentChangeListener, LifecycleActions, Component
{
    /**
     * The environment stays null until setEnvironment is given a non-null value.
     */
    public ComponentBase() 
    {
    }

    public int initialize()
    {
        // The defaults for initialize, reset and destroy do nothing and report success as ERR_OK's
        // value, 0.
        return ErrorCode.ERR_OK.getValue();
    }

    public int reset()
    {
        return ErrorCode.ERR_OK.getValue();
    }

    public int destroy()
    {
        return ErrorCode.ERR_OK.getValue();
    }

    /**
     * This returns the Environment object of this component.
     *
     * @see Environment
     */
    public Environment getEnvironment()
    {
        return environment;
    }

    /**
     * Sets the Environment object; a null value is ignored.
     */
    public void setEnvironment(Environment environment)
    {
        // Once set, the environment can be replaced but never cleared back to null.
        if (environment != null)
            this.environment = environment;
    }

    /**
     * By default, environment change events are ignored.
     */
    public void environmentChanged(EnvironmentChangeEvent changeEvent)
    {
    }

    /**
     * This is the one variable the Component knows about.
     */
    private Environment environment = null;
}
