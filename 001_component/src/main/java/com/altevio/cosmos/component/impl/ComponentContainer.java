package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.component.Component;
import com.altevio.cosmos.component.ConnectionActions;
import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.CustomOptionHandler;
import com.altevio.cosmos.component.Environment;
import com.altevio.cosmos.component.EnvironmentChangeListener;
import com.altevio.cosmos.component.ExecuteActions;
import com.altevio.cosmos.component.GetMessageActions;
import com.altevio.cosmos.component.LifecycleActions;
import com.altevio.cosmos.component.OptionMetadata;
import com.altevio.cosmos.component.OptionValueHandler;
import com.altevio.cosmos.component.PutMessageActions;
import com.altevio.cosmos.component.TransactionActions;
import com.altevio.cosmos.component.util.ErrorCode;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.util.LogLevel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * The <code>ComponentContainer</code> class is responsible for instantiating and managing components, including invoking component lifecycle
 * and functional methods.
 */
public class ComponentContainer implements ManagedComponent
{
    /**
     * Construct a <code>ComponentContainer</code> instance for a component implemented by the specified class, located in the specified
     * directory
     * @param name Fully-qualified class name of the component for which this container will manage
     * @param location Directory containing the component
     * @param cacheClassloader Whether to cache the classloader instance
     * @param instId Global-model instance id for which to link this component's environment
     */
    ComponentContainer(String name, String location, boolean cacheClassloader, long instId)
    {
        // Any failure here escapes as a ComponentInitializationException, so no container is
        // returned for a component whose class loader, class or initialize action threw.
        initContainer(name, location, cacheClassloader, instId);
    }
    
    /**
     * {@inheritDoc}
     * @param name {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public String getOption(String name)
    {
        // Reads straight from the environment without swapping the context class loader or
        // creating the component, and runs without the container lock.
        logger.debug("getting value for option " + name);
        return environment.getOption(name);
    }
    
    /**
     * {@inheritDoc}
     * @param opt {@inheritDoc}
     * @param value {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public synchronized int setOption(long opt, String value)
    {
        // The numeric option id is resolved to its metadata, so the name can be passed to the
        // environment and the type can drive masking in the error text.
        OptionMetadata optmd = new OptionMetadataImpl(opt);
        String name = optmd.getName();
        
        // Stays ERR_OK unless the environment rejects the value by throwing.
        int success = ErrorCode.ERR_OK.getValue();
        try
        {
            // Only the context class loader is swapped here, not the full preInvocation, so
            // setting an option never creates the component instance; postInvocation in the
            // finally block flushes queued logs and restores the loader.
            setComponentClassLoader();
            environment.setOption(name, value);
        }
        catch ( Throwable throwable )
        {
            // values of type 8 (password) options are masked
            String shownValue = (value != null && optmd.getType() == 8) ? value.replaceAll(".", "*") : value;
            // The regex "." replaces each character, so a password "abc" is shown as "***"; a null
            // value stays null and prints as "null".
            environment.setError(LogLevel.LT_WARN, ErrorCode.ERR_INVALID, true,
                    "Received exception " + throwable.toString() + " with message " + throwable.getMessage() +
                    " while setting option '" + name + "' to value '" + shownValue + "' on component \"" +
                    environment.getName() + ".\"");
            // The exception is swallowed, so callers see only ERR_INVALID and the error recorded
            // on the environment.
            success = ErrorCode.ERR_INVALID.getValue();
        }
        finally
        {
        	postInvocation();
        }
        
        return success;
    }
    
    /**
     * Initialize the component managed by this container.  If the component implements the com.altevio.cosmos.component.LifecycleActions
     * interface, the component's initialize method will be invoked.<p/>
     * Exceptions thrown by the component are logged and rethrown as a ComponentInitializationException.
     * @return Operation return status code
     */
    @Override
    public synchronized int initialize()
    {
        int success = ErrorCode.ERR_OK.getValue();
        
        // Fetched before preInvocation; the environment exists from construction on, but the
        // component may not yet.
        Environment env = getEnvironment();
        
        // A class without LifecycleActions is not instantiated here, and the call ends with
        // ERR_NOTSUP rather than an exception, so container construction still succeeds.
        if (LifecycleActions.class.isAssignableFrom(componentClass))
        {
        	try {
                // For a LifecycleActions component this first bracketed call runs the component's
                // constructor, and any error that constructor set on the environment shows up in
                // the check below.
                preInvocation();
                
                // skip invocation of initialize method if error code set already (e.g., classloader error set for component)
                success = env.getLastErrorCode().getValue();
                // The earlier nonzero code becomes this call's return value, so the caller sees
                // that error rather than ERR_OK.
                if (success == ErrorCode.ERR_OK.getValue())
                {
                	logger.debug("Invoking Initialize action on component \"" + env.getName() + ".\"");
                    success = ((LifecycleActions)component).initialize();
                    logger.debug("Initialize action completed from component with error code " + success);
                }
                else
                {
                	logger.debug("Skipping invocation of component's initialize method due to nonzero error code " + success);
                }
        	}
        	catch ( Throwable throwable )
            {
                // Unlike the other actions, initialize records the warning and then rethrows, so
                // the ERR_INVALID assigned here is never returned.
                success = warnActionException("Initialize", throwable);
                String msg = throwable.getMessage();
                // With no message the text becomes, for example, "Component \"Foo\" failed to
                // initialize.\nException is java.lang.NullPointerException".
                if (msg == null)
                	msg = "Component \"" + getEnvironment().getName() + "\" failed to initialize.\n" +
                	      "Exception is " + throwable.getClass().getName();
                throw new ComponentInitializationException(msg, throwable);
            }
            finally
            {
            	// Runs even though the catch rethrows, so the context class loader is restored and
            	// queued logs are flushed before the exception leaves.
            	postInvocation();
            }
        }
        else
            success = warnActionNotSupported("Initialize");
        
        return success;
    }
    
    /**
     * Reset the component managed by this container.  If the component implements the com.altevio.cosmos.component.LifecycleActions
     * interface, the component's reset method will be invoked.
     * @return Operation return status code
     */
    @Override
    public synchronized int reset()
    {
        int success = ErrorCode.ERR_OK.getValue();
        
        // Same wrapping as initialize, but an exception is not rethrown; it becomes ERR_INVALID
        // recorded on the environment.
        if (LifecycleActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
                
                logger.debug("Invoking Reset action on component " + getEnvironment().getName());
                success = ((LifecycleActions)component).reset();
                logger.debug("Reset action completed from component with error code " + success);
            }
            catch ( Throwable throwable )
            {
                success = warnActionException("Reset", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            success = warnActionNotSupported("Reset");
        
        return success;
    }
    
    /**
     * Destroy the component managed by this container.  If the component implements the com.altevio.cosmos.component.LifecycleActions
     * interface, the component's destroy method will be invoked.
     * @return Operation return status code
     */
    @Override
    public synchronized int destroy()
    {
        int success = ErrorCode.ERR_OK.getValue();
        
        // The component reference is kept after destroy returns, so a later call on this container
        // reuses the same instance instead of creating a new one.
        if (LifecycleActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
                
                logger.debug("Invoking Destroy action on component " + getEnvironment().getName());
                success = ((LifecycleActions)component).destroy();
                logger.debug("Destroy action completed from component with error code " + success);
            }
            catch ( Throwable throwable )
            {
                success = warnActionException("Destroy", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            success = warnActionNotSupported("Destroy");
        
        return success;
    }
    
    /**
     * Invoke the GetMessage action method on the contained component, if available.
     * @param message The message buffer associated with the subsequent message.
     * @param queue The queue for which a message is being requested.
     * @return The operation status code
     */
    @Override
    public synchronized int getMessage(int message, String queue)
    {
        int errcode = ErrorCode.ERR_OK.getValue();
        
        // Without GetMessageActions the handle is never wrapped and the result is ERR_NOTSUP.
        if (GetMessageActions.class.isAssignableFrom(componentClass))
        {
            try
            {
            	preInvocation();

                GetMessageActions getComp = (GetMessageActions)component;
                
                Message m = null;
                
                // The same int handle is wrapped twice: first in a base message only to ask
                // whether the body is bytes, then in the typed wrapper the component receives.
                Message bm = new BaseMessageImpl(message);
                
                // A handle whose body is bytes yields a BytesMessageImpl; any other yields a
                // TextMessageImpl built on the same handle.
                if ( bm.getMsgBodyBytes() )
                    m = new BytesMessageImpl(message);
                else
                    m = new TextMessageImpl(message);
                
                logger.debug("Invoking GetMessage action on component " + getEnvironment().getName());
                // The component's return code is passed back unchanged.
                errcode = getComp.getMessage(m, queue);
                logger.debug("GetMessage action completed from component with error code " + errcode);
            }
            catch ( Throwable throwable )
            {
                errcode = warnActionException("GetMessage", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            errcode = warnActionNotSupported("GetMessage");
        
        return errcode;
    }

    /**
     * Invoke the PutMessage action method on the contained component, if available.
     * @param message The message buffer associated with the subsequent message.
     * @param queue The queue associated with the message.
     * @return The operation status code
     */
    @Override
    public synchronized int putMessage(int message, String queue)
    {
        int errcode = ErrorCode.ERR_OK.getValue();
        
        if (PutMessageActions.class.isAssignableFrom(componentClass))
        {
            try
            {
            	preInvocation();

                PutMessageActions putComp = (PutMessageActions)component;
                
                Message m = null;
                
                // Typed exactly as in getMessage, so both actions hand the component the same
                // wrapper class for a given handle.
                Message bm = new BaseMessageImpl(message);
                
                if ( bm.getMsgBodyBytes() )
                    m = new BytesMessageImpl(message);
                else
                    m = new TextMessageImpl(message);
                
                logger.debug("Invoking PutMessage action on component " + environment.getName());
                errcode = putComp.putMessage(m, queue);
                logger.debug("PutMessage action completed from component with error code " + errcode);
            }
            catch ( Throwable throwable )
            {
                errcode = warnActionException("PutMessage", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            errcode = warnActionNotSupported("PutMessage");
        
        return errcode;
    }

    /**
     * Invoke the EXECUTE action method on the contained component, if available.
     * @return The operation status code
     */
    @Override
    public synchronized int execute(int source, int target)
    {
        // Source and target are separate message handles and each is typed on its own, so a bytes
        // source can pair with a text target.
        int errcode = ErrorCode.ERR_OK.getValue();
        
        if (ExecuteActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();

                ExecuteActions execComp = (ExecuteActions)component;
                
                //create source message
                Message srcMsg = null;

                Message sbm = new BaseMessageImpl(source);
                
                if ( sbm.getMsgBodyBytes() )
                    srcMsg = new BytesMessageImpl(source);
                else
                    srcMsg = new TextMessageImpl(source);

                //create target message
                Message tgtMsg = null;

                Message tbm = new BaseMessageImpl(target);
                
                if ( tbm.getMsgBodyBytes() )
                    tgtMsg = new BytesMessageImpl(target);
                else
                    tgtMsg = new TextMessageImpl(target);

                logger.debug("Invoking Execute action on component " + environment.getName());
                errcode = execComp.execute(srcMsg, tgtMsg);
                logger.debug("Execute action completed from component with error code " + errcode);
            }
            catch ( Throwable throwable )
            {
                errcode = warnActionException("Execute", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            errcode = warnActionNotSupported("Execute");
        
        return errcode;
    }

    /**
     * {@inheritDoc}
     * @param server {@inheritDoc}
     * @param database {@inheritDoc}
     * @param userid {@inheritDoc}
     * @param password {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public synchronized int connect(String server, String database, String userid, String password)
    {
        // Wraps the four strings in a ConnectionTargetImpl and delegates; re-entering the lock
        // held by this synchronized method is allowed because Java monitors are reentrant.
        return connect(new ConnectionTargetImpl(server, database, userid, password));
    }

    /**
     * {@inheritDoc}
     * @param target Connection target to which to attempt connection
     * @return {@inheritDoc}
     */
    @Override
    public synchronized int connect(ConnectionTarget target)
    {
        // Stays ERR_OK when the component lacks ConnectionActions, because connect then only logs
        // a warning instead of calling setError, unlike the lifecycle and transaction actions.
        int success = ErrorCode.ERR_OK.getValue();
        
        if (ConnectionActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
                
                logger.debug("Invoking Connect action on component " + environment.getName());
                success = ((ConnectionActions)component).connect(target);
                logger.debug("Connect action completed from component with error code " + success);
            }
            catch ( Throwable throwable )
            {
                success = warnActionException("Connect", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            logActionNotSupported("Connect", LogLevel.LT_WARN);
        
        return success;
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public synchronized int disconnect()
    {
        // A component without ConnectionActions gets only a debug-level log line, and disconnect
        // still returns ERR_OK.
        int success = ErrorCode.ERR_OK.getValue();
        
        if (ConnectionActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
                
                logger.debug("Invoking Disconnect action on component " + environment.getName());
                success = ((ConnectionActions)component).disconnect();
                logger.debug("Disconnect action completed from component with error code " + success);
            }
            catch ( Throwable throwable )
            {
                success = warnActionException("Disconnect", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            logActionNotSupported("Disconnect", LogLevel.LT_DEBUG);
        
        return success;
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public synchronized boolean isConnected()
    {
        boolean connected = true;  //result when the component cannot answer
        
        if (ConnectionActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
                
                logger.debug("Invoking isConnected action on component " + environment.getName());
                connected = ((ConnectionActions)component).isConnected();
                logger.debug("isConnected action completed from component with boolean result = " + connected);
            }
            catch ( Throwable throwable )
            {
                // The warning is recorded but its code is discarded, so the method still returns
                // the default true.
                warnActionException("IsConnected", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            logActionNotSupported("IsConnected", LogLevel.LT_DEBUG);
        
        return connected;
    }

    /**
     * The four transaction methods use the same wrapping through TransactionActions and, unlike
     * connect, report ERR_NOTSUP when the interface is missing.
     */
    @Override
    public synchronized int beginTransaction()
    {
        int errcode = ErrorCode.ERR_OK.getValue();
        
        if (TransactionActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
    
                logger.debug("Invoking BeginTransaction action on component " + environment.getName());
                errcode = ((TransactionActions)component).beginTransaction();
                logger.debug("BeginTransaction action completed from component with error code " + errcode);

            }
            catch ( Throwable throwable )
            {
                errcode = warnActionException("BeginTransaction", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            errcode = warnActionNotSupported("BeginTransaction");
        
        return errcode;
    }
    
    /**
     * Same pattern as beginTransaction, calling prepareTransaction on the component.
     */
    @Override
    public synchronized int prepareTransaction()
    {
        int errcode = ErrorCode.ERR_OK.getValue();
        
        if (TransactionActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
                
                logger.debug("Invoking PrepareTransaction action on component " + environment.getName());
                errcode = ((TransactionActions)component).prepareTransaction();
                logger.debug("PrepareTransaction action completed from component with error code " + errcode);
            }
            catch ( Throwable throwable )
            {
                errcode = warnActionException("PrepareTransaction", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            errcode = warnActionNotSupported("PrepareTransaction");
        
        return errcode;
    }

    /**
     * Same pattern as beginTransaction, calling commitTransaction on the component.
     */
    @Override
    public synchronized int commitTransaction()
    {
        int errcode = ErrorCode.ERR_OK.getValue();
        
        if (TransactionActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
    
                logger.debug("Invoking CommitTransaction action on component " + environment.getName());
                errcode = ((TransactionActions)component).commitTransaction();
                logger.debug("CommitTransaction action completed from component with error code " + errcode);
            }
            catch ( Throwable throwable )
            {
                errcode = warnActionException("CommitTransaction", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            errcode = warnActionNotSupported("CommitTransaction");
        
        return errcode;
    }
    
    /**
     * Same pattern as beginTransaction, calling rollbackTransaction on the component.
     */
    @Override
    public synchronized int rollbackTransaction()
    {
        int errcode = ErrorCode.ERR_OK.getValue();
        
        if (TransactionActions.class.isAssignableFrom(componentClass))
        {
            try
            {
                preInvocation();
    
                logger.debug("Invoking RollbackTransaction action on component " + environment.getName());
                errcode = ((TransactionActions)component).rollbackTransaction();
                logger.debug("RollbackTransaction action completed from component with error code " + errcode);
            }
            catch ( Throwable throwable )
            {
                errcode = warnActionException("RollbackTransaction", throwable);
            }
            finally
            {
            	postInvocation();
            }
        }
        else
            errcode = warnActionNotSupported("RollbackTransaction");
        
        return errcode;
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public Environment getEnvironment()
    {
        // Returns the EnvironmentImpl built in initEnvironment; it is not replaced afterwards,
        // since setEnvironment throws.
        return environment;
    }
    
    /**
     * This method is not supported; the environment associated with a component instance can not be changed.  The ComponentContainer implementation
     * throws an UnsupportedOperationException if this method is called.
     * @param env {@inheritDoc}
     */
    @Override
    public void setEnvironment(Environment env)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Retrieve the value for a custom option from either the environment's custom option handler, if one is defined, or from the component, if
     * the component implements one of the custom option handler interfaces.
     * @param optName Name of custom option
     * @param action Action with which the option is associated, or null if the option is not action-specific
     * @param oldval Previous value of the option
     * @return Value for the custom option, formatted as a String
     */
    @Override
    public String getOptionValue(String optName, String action, String oldval)
    {
        // Stays null when no handler is found or a handler throws.
        String value = null;
        
        try
        {
        	// Unlike getOption, this creates the component if needed, because the component itself
        	// may be the handler; it also runs without the container lock.
        	preInvocation();
            
        	logger.debug("Looking up handler for custom option " + optName + (action != null ? " associated with action " + action : ""));
        
            // Lookup order is the environment's CustomOptionHandler, the component as
            // CustomOptionHandler, the environment's OptionValueHandler, then the component as
            // OptionValueHandler; the first non-null one is used.
            CustomOptionHandler coHandler = getCustomOptionHandler(optName, action);
            if ( coHandler != null )
            {
                logger.debug("Invoking handler for custom option:  " + optName);

                value = coHandler.getOptionValue(optName, action, oldval);
            }
            else
            {
                // An OptionValueHandler does not receive oldval; only the custom handler is given
                // the previous value.
                OptionValueHandler ovHandler = getOptionValueHandler(optName, action);
                if ( ovHandler != null )
                {
                    logger.debug("Invoking handler for custom option:  " + optName);
                    value = ovHandler.getOptionValue(optName, action);
                }
            }
            
            logger.debug("Processing custom option " + optName + " completed.");
        }
        catch ( Throwable throwable )
        {
            // Records ERR_INVALID on the environment, but the code is not returned; the caller
            // only sees null.
            warnActionException("CustomOptionHandler.getOptionValue", throwable);
        }
        finally
        {
        	postInvocation();
        }
        
        return value;
    }
    
    /**
     * A handler registered with the environment takes priority over a component that also
     * implements the interface.
     */
    private CustomOptionHandler getCustomOptionHandler(String name, String action)
    {
        CustomOptionHandler handler = environment.getCustomOptionHandler(name, action);

        // If the environment has no handler for this option, see if the component itself implements a custom option handler
        if ( handler == null && component instanceof CustomOptionHandler )
            handler = (CustomOptionHandler)component;
        
        return handler;
    }
    
    private OptionValueHandler getOptionValueHandler(String name, String action)
    {
        OptionValueHandler handler = environment.getOptionValueHandler(name, action);

        // If the environment has no handler for this option, see if the component itself implements an option value handler
        if ( handler == null && component instanceof OptionValueHandler )
            handler = (OptionValueHandler)component;
        
        return handler;
    }

    /**
     * A failure is reported twice: to the global model under instId with ERR_CREATERR, and to the
     * caller as a ComponentInitializationException.
     */
    private void initContainer(String name, String location, boolean cacheClassloader, long instId)
    {
        // The identity becomes, for example, "ComponentContainer{com.x.Foo}" on every container
        // log line.
        logger = new CosmosLogger("ComponentContainer{"+name+"}");
        
        // This must run before anything logs through logger, because CosmosLogger writes through
        // the environment field. initLaF logs through it too.
        initEnvironment(name, location, instId);
        // Runs after the environment exists, because a look and feel failure is logged through it.
        initLaF();
        
        try
        {
            // createClassLoader will retrieve a cached classloader if possible.
            // createClassLoader's finally block is relied upon here to log error.
            createClassLoader(name, location, cacheClassloader);
            
            // Load the component class with the component classloader.
            loadClass(name);
            
            // Runs the initialize action, which also instantiates a LifecycleActions component; a
            // nonzero return code here does not fail construction, only a thrown exception does.
            initialize();
        }
        catch ( ComponentInitializationException ciEx )
        {
        	// This exception already carries a finished message, so it is passed to the model and
        	// rethrown as is rather than wrapped again.
        	EnvironmentImpl.setModelError(instId, ErrorCode.ERR_CREATERR.getValue(), ciEx.getMessage());
        	throw ciEx;
        }
        catch ( Throwable t )
        {
        	// Example: a cause with message "no home" gives "Component class com.x.Foo failed to
        	// initialize.\nMessage is \"no home\"".
        	String causeMsg = t.getMessage();
        	String msg = "Component class " + name + " failed to initialize.\n" +
        	             (causeMsg == null ? ("Exception is " + t.getClass().getName()) :
        	                                 ("Message is \"" + causeMsg + "\""));
        	
        	EnvironmentImpl.setModelError(instId, ErrorCode.ERR_CREATERR.getValue(), msg);
        	
        	throw new ComponentInitializationException(msg, t);
        }
    }
    
    /**
     * The cache is keyed by location string, so every caching container whose component lives in
     * the same directory shares one class loader with the others.
     */
    private void createClassLoader(String name, String location, boolean cacheClassloader)
    {
    	// retrieve existing classloader for component at this location if a) caching is enabled and b) a classloader exists.
    	// Otherwise, create classloader and add to map.
    	synchronized ( classLoaderMap )
    	{
    	    // With caching off, the map is neither read nor written, so each container gets a new
    	    // loader.
    	    if ( cacheClassloader &&
    		     classLoaderMap.containsKey(location) )
    		{
    		    // This early return happens before the try block, so the finally block's log lines
    		    // are not written for a reused loader.
    		    componentClassLoader = (ComponentClassLoaderImpl)classLoaderMap.get(location);
    		    
    		    return;
    		}
    	}
    	
        logger.debug("Initializing classloader for component starting at location " + location);
        
        // Default error text, which the catch block replaces with the exception's own message when
        // there is one.
        String causeText = "Invalid location \"" + location + "\" provided for component " + name;
        
        try
        {
            // A missing path or a plain file fails here and goes through the same catch as any
            // exception from the loader constructor.
            File loc = new File(location);
            if ( !loc.exists() || !loc.isDirectory() )
                throw new IOException(causeText);
            
            // The parent is the loader that loaded this container class, and the environment is
            // handed to the new loader.
            componentClassLoader = new ComponentClassLoaderImpl(loc, environment, this.getClass().getClassLoader());
            
        	// The cache entry is written only after the loader was built, so a failed location is
        	// never cached.
        	synchronized ( classLoaderMap )
        	{
                if ( cacheClassloader )
                    classLoaderMap.put(location, componentClassLoader);
        	}

        }
        catch ( Exception ex )
        {
            // For the invalid-location IOException the message is causeText itself, so the text
            // comes out unchanged.
            if ( ex.getMessage() == null )
                causeText = "Exception " + ex.getClass().getName() + " occurred while creating classloader.  Initialization failed.";
            else
                causeText= ex.getMessage();
            
        	// The full stack trace goes to the container log, while the thrown exception carries
        	// only the short cause text.
        	StringWriter sw = new StringWriter();
        	ex.printStackTrace(new PrintWriter(sw));
        	
            logger.warn(ErrorCode.ERR_OPENERR, "Exception " + ex.getClass().getName() + " occurred while creating classloader.  Stacktrace follows: \n" +
        			                           sw.toString());
        	
            throw new ComponentInitializationException(causeText, ex);
        }
        finally
        {
            // On failure componentClassLoader is still null, so this warns with ERR_CREATERR in
            // addition to the ERR_OPENERR warning above.
            if ( componentClassLoader == null )
                logger.warn(ErrorCode.ERR_CREATERR, "Failed to create component classloader starting at " + location);
            else
            	logger.debug("Created component classloader for component at " + location);
        }
        
    }
    
    private void loadClass(String name)
    {
        logger.debug("Loading component " + name);
        
        try
        {
            // Swaps the context loader directly rather than through preInvocation, because
            // preInvocation would try to instantiate componentClass before it has been loaded.
            setComponentClassLoader();
            
            // load component class
            componentClass = componentClassLoader.loadClass(name);
        }
        catch ( ClassNotFoundException exc )
        {
            // A missing class is logged as ERR_BADNAME and any other failure as ERR_UNSPECIFIED;
            // both end as ComponentInitializationException.
            logger.warn(ErrorCode.ERR_BADNAME, "ClassNotFoundException thrown with message " + exc.getMessage() + " thrown while attempting to load class " + name);
            throw new ComponentInitializationException("Unable to locate component class " + name, exc);
        }
        catch ( Throwable ex )
        {
            String msg = "Exception " + ex.getClass().getName() + " occurred with " + (ex.getMessage() != null ? "message " + ex.getMessage() :
            	         "no message") + " while attempting to load class " + name;
            logger.warn(ErrorCode.ERR_UNSPECIFIED, msg);
            
            throw new ComponentInitializationException(msg, ex);
        }
        finally
        {
        	// The previous context loader is restored whether or not loading succeeded.
        	restoreComponentClassLoader();
        	if ( loggingEnabled )
        	{
                if ( componentClass != null )
                    logger.debug("Component " + name + " loaded");
                else
                    logger.debug("Component " + name + " failed to load");
        	}
        }
    }
    
    /*
     * Set up the environment for this component container
     */
    private void initEnvironment(String name, String location, long instId)
    {
        // The instance id links this environment to the global model, and the component directory
        // becomes its home.
        environment = new EnvironmentImpl(instId);
        environment.setHome(location);
        
        logger.debug("Initialized environment for component " + name + " at location " + location + " with id " + instId);
    }

    /**
     * Called only from preInvocation, after the component class loader has become the context
     * loader, so the component's constructor runs with it.
     */
    private void instantiateComponent()
    {
        try
        {
            // Class.newInstance needs an accessible no-argument constructor; exceptions thrown by
            // it or by the constructor are caught below.
            component = (Component)componentClass.newInstance();
            
            // Reports any error the component's constructor set on the environment, and adds its
            // text when the code is not ERR_OK.
            ErrorCode errorcode = getEnvironment().getLastErrorCode();
            logger.debug("Component \"" + getEnvironment().getName() + "\" instantiated with error code " + errorcode.getName() +
            	         (errorcode.getValue() == ErrorCode.ERR_OK.getValue() ? "." : (" and error message \"" + getEnvironment().getLastErrorText() + "\"")));

        	// A component that implements EnvironmentChangeListener is subscribed to this
        	// environment before setEnvironment is called on it.
        	if ( component instanceof EnvironmentChangeListener )
        		environment.addEnvironmentChangeListener((EnvironmentChangeListener)component);
        	
            // Hand this container's environment to the component instance.
            component.setEnvironment(environment);
        }
        catch ( Exception iEx )
        {
        	// The cause's message is copied when present and the cause is chained, so getCause
        	// still reaches the original; callers then turn it into ERR_INVALID or, in initialize,
        	// a ComponentInitializationException.
        	String message = iEx.getMessage();
        	IllegalStateException isEx;
        	
        	if ( message != null )
        		isEx = new IllegalStateException(message);
        	else
        		isEx = new IllegalStateException();
        	
        	isEx.initCause(iEx);
        	
        	throw isEx;
        }
    }
    
    /**
     * The previous context loader is kept in one field, so each call must be matched by
     * restoreComponentClassLoader before the next call, or the saved loader is lost.
     */
    private void setComponentClassLoader()
    {
        Thread t = Thread.currentThread();
        oldClassLoader = t.getContextClassLoader();
        t.setContextClassLoader(componentClassLoader);
    }
    
    private void restoreComponentClassLoader()
    {
        Thread.currentThread().setContextClassLoader(oldClassLoader);
        oldClassLoader = null;
    }
    
    /**
     * Every bracketed action calls this first and calls postInvocation in its finally block.
     */
    private void preInvocation()
    {
        // All component invocations handled by this container must temporarily set the component classloader instance as the thread's
        // context classloader
        setComponentClassLoader();
        
        // The component is created on the first bracketed call; if newInstance throws, component
        // stays null and the next call tries again.
        if ( component == null )
        	instantiateComponent();
        
        // process log messages from any previous invocation
        environment.processLogMessages();
    }
    
    private void postInvocation()
    {
        // process any log messages generated during invocation
        environment.processLogMessages();
        // Logs are flushed while the component loader is still the context loader, and only then
        // is the previous loader restored.
        restoreComponentClassLoader();
    }

    /**
     * Logs an option assignment at debug level with password-type values masked; a null value logs
     * nothing.
     */
    private void logOption(OptionMetadata opt, String value)
    {
        if ( value != null )
        {
            // values of type 8 (password) options are masked
            String dval = (opt.getType() == 8) ? value.replaceAll(".", "*") : value;
            
            logger.debug("setting value of option " + opt.getName() + " to " + dval);
        }
    }
    
    private void initLaF()
    {
        // lafSet is static, so the look and feel is applied at most once for all containers
        // sharing this class.
        if ( !lafSet )
        {
            try
            {
                // Only an OS name containing "windows", in any case, switches to the system look
                // and feel; other systems keep the Swing default.
                String osprop = System.getProperty("os.name").toLowerCase();
                if ( osprop.indexOf("windows") >= 0 )
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch ( Throwable uiMgrErr )
            {
            	// Logged as a message rather than through setError, so construction goes on with
            	// the default look and feel.
            	environment.logMessage(LogLevel.LT_WARN, ErrorCode.ERR_INVALID, "Received exception " + uiMgrErr.getClass().getName() + " with message " + uiMgrErr.getMessage() + " while setting look and feel to system default.  Default look and feel will not be set " +
            			             " for component " + environment.getName());
            }
            finally
            {
                // Set in finally so a failed attempt is not retried by later containers.
                lafSet = true;
            }
        }
    }
    
    /**
     * Records the exception as ERR_INVALID through setError and returns that code, so callers can
     * assign the result directly.
     */
    private int warnActionException(String actionName, Throwable throwable)
    {
    	environment.setError(LogLevel.LT_WARN, ErrorCode.ERR_INVALID, true, "Received exception " + throwable.toString() + " with message " + 
    			             throwable.getMessage() + " while invoking the " + actionName + " action on component " + environment.getName());
    	return ErrorCode.ERR_INVALID.getValue();
    }

    /**
     * Records ERR_NOTSUP through setError and returns it, giving unsupported actions a nonzero
     * result.
     */
    private int warnActionNotSupported(String actionName)
    {
    	environment.setError(LogLevel.LT_WARN, ErrorCode.ERR_NOTSUP, true, actionName + " action not supported by component");
    	return ErrorCode.ERR_NOTSUP.getValue();
    }
    
    /**
     * Unlike warnActionNotSupported, this only logs at the given level and returns nothing, so the
     * caller's code stays ERR_OK.
     */
    private void logActionNotSupported(String actionName, LogLevel logLevel)
    {
    	environment.logMessage(logLevel, ErrorCode.ERR_NOTSUP, actionName + " action not supported by component");
    }
    
    /**
     * Static switch read only by loadClass's final debug lines.
     */
    private static boolean loggingEnabled = true;
    private CosmosLogger logger;
    /**
     * Per-container reference to the loader, which may be the same object as another container's
     * through classLoaderMap.
     */
    private ComponentClassLoaderImpl componentClassLoader;
    /**
     * Raw static map from location string to ComponentClassLoaderImpl, shared by every container
     * and guarded by synchronizing on the map itself.
     */
    private static Map classLoaderMap = new HashMap();
    private EnvironmentImpl environment;
    /**
     * Set by loadClass during construction; action methods check their interfaces against this
     * class, not the instance.
     */
    private Class componentClass;
    /**
     * Null until the first bracketed call creates it.
     */
    private Component component;
    /**
     * Holds the saved context loader between a set and its restore, and is null outside that span.
     */
    private ClassLoader oldClassLoader;
    private static boolean lafSet = false;
    
    /**
     * Holds the four connection strings for one connect call and returns them unchanged.
     */
    private class ConnectionTargetImpl implements ConnectionTarget
    {
        ConnectionTargetImpl(String server, String database, String user, String password)
        {
            this.server = server;
            this.database = database;
            this.user = user;
            this.password = password;
        }
        
        @Override
        public String getServer()
        {
            return server;
        }
        
        @Override
        public String getDatabase()
        {
            return database;
        }
        
        @Override
        public String getUserID()
        {
            return user;
        }
        
        @Override
        public String getPassword()
        {
            return password;
        }
        
        private String server;
        private String database;
        private String user;
        private String password;
    }

    // Logs container messages through the environment's container log under this container's identity.
    private class CosmosLogger
    {
        /**
         * Each method forwards to environment.logContainerMessage with this identity, using ERR_OK
         * for debug and info and the caller's code for warn, error, severe and log.
         */
        CosmosLogger(String logIdentity)
        {
            this.logIdentity = logIdentity;
        }
        
        void log(LogLevel type, ErrorCode code, String msg)
        {
            environment.logContainerMessage(type, code, logIdentity, msg);
        }
        
        void debug(String msg)
        {
            environment.logContainerMessage(LogLevel.LT_DEBUG, ErrorCode.ERR_OK, logIdentity, msg);
        }
        
        void info(String msg)
        {
            environment.logContainerMessage(LogLevel.LT_INFO, ErrorCode.ERR_OK, logIdentity, msg);
        }

        void warn(ErrorCode code, String msg)
        {
            environment.logContainerMessage(LogLevel.LT_WARN, code, logIdentity, msg);
        }

        void error(ErrorCode code, String msg)
        {
            environment.logContainerMessage(LogLevel.LT_ERROR, code, logIdentity, msg);
        }

        void severe(ErrorCode code, String msg)
        {
            environment.logContainerMessage(LogLevel.LT_SEVERE, code, logIdentity, msg);
        }
        
        private String logIdentity;
    }
}
