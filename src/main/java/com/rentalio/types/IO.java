/*
 * Holds one value of a block's port and pushes changes through a graph of connected IOs. setValue
 * first lets registered change listeners veto a value. Unless the value is locked, it then runs
 * the optional conditions, and apply stores the result, notifies the block's listeners and may
 * call setValue on each connection. A per-thread context records which IOs are mid-update, so a
 * cycle in the connections stops instead of recursing, and it buffers debug lines that the
 * outermost call prints. Locking holds a value back so it can be replayed later, which the
 * asynchronous setValue uses to wait for a reply on another IO.
 */
package com.rentalio.types;

import com.rentalio.template.json.*;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.StringUtils;
import com.rentalio.util.thread.ThreadContext;
import com.rentalio.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class IO<C extends IO> {

	/**
	 * For registered listeners, onChange only acts as a veto: throwing stops setValue, and the
	 * return value is ignored. For the single listener installed by setListener, the return value
	 * becomes the stored value, and onChanged is then called with it.
	 */
	public interface IOChangeListener {
		IOValue onChange(IO io, IO target, IOValue oldValue, IOValue newValue)
				throws Exception;

		void onChanged(IO io, IOValue output);
	}

	/**
	 * Turned on when the DEBUG_BLOCK system property holds a non-blank string; it is read once,
	 * when the class loads.
	 */
	private static boolean DEBUG = false;
	static {
		String get = System.getProperty("DEBUG_BLOCK");
		if (get != null && !get.trim().equals(""))
			DEBUG = true;
		else
			DEBUG = false;
	}

	/**
	 * io is the IO whose setValue started the chain and is passed as origin to apply. active lists
	 * the IOs whose setValue is still on this thread's stack. logs buffers debug lines until the
	 * owning call finishes.
	 */
	private static class TContext {
		IO io;
		List<String> logs;
		List<IO> active = new ArrayList<IO>();

		public TContext(IO io) {
			this.io = io;
			logs = new ArrayList<String>();
		}
	}

	// Per-thread context of the setValue chain, holding the IO that started it
	static transient ThreadContext<TContext> threadContext = new ThreadContext<TContext>();

	/**
	 * Free-form attachment map returned as the live instance; it is transient, so Java
	 * serialization skips it.
	 */
	private transient HashMap<String, Object> tag = new HashMap<String, Object>();

	public HashMap<String, Object> getTag() {
		return tag;
	}

	/**
	 * Random by default; the IO(String) constructor and setUniqueId replace it.
	 */
	protected String uniqueId = UUID.randomUUID().toString();

	/**
	 * Stores the value directly, without running listeners or conditions, and keeps the random id.
	 */
	public IO(IOValue value) {
		this.value = value;
	}

	/**
	 * value stays null here, so the first apply stores whatever value it receives.
	 */
	public IO(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	private IOAppInterface appInterface;

	private transient IOConditionList conditions;

	private transient IOChangeListener listener;

	public void setAppInterface(IOAppInterface appInterface) {
		this.appInterface = appInterface;
	}

	public IOAppInterface getAppInterface() {
		return appInterface;
	}

	/**
	 * Must be set through setBlock before a value is applied, because apply, notficationChanged
	 * and the debug output all dereference it.
	 */
	private transient IOBlock block = null;

	/**
	 * Updated at the end of every apply call, even when apply left the value unchanged.
	 */
	private transient long lastValueChangeTime = 0;
	protected HashMap<String, Object> property = new HashMap<String, Object>();
	/**
	 * Targets of propagation; getConnections returns this same live list.
	 */
	protected final transient List<C> connections = new ArrayList<C>();

	/**
	 * Guarded by its own monitor; setValue copies it before iterating, so listeners may add or
	 * remove themselves during a call.
	 */
	private transient List<IOChangeListener> registerListener = new ArrayList<IOChangeListener>();

	/**
	 * On success, conditionValue is the output to store; on failure it is the input value, and
	 * condition is null.
	 */
	private class ConditionResult {
		IOValue conditionValue;
		IOCondition condition;
		boolean success;

		public ConditionResult(IOValue conditionValue, IOCondition condition,
				boolean success) {
			super();
			this.conditionValue = conditionValue;
			this.condition = condition;
			this.success = success;
		}
	}

	public void addListener(IOChangeListener l) {
		synchronized (registerListener) {
			registerListener.add(l);
		}
	}

	public void removeListener(IOChangeListener l) {
		synchronized (registerListener) {
			registerListener.remove(l);
		}
	}

	public IOValue getValue() {
		return value;
	}

	private IOValue value;

	/**
	 * Falls back to the given default only when no value is stored.
	 */
	public IOValue getValue(IOValue value) {
		if (this.value == null)
			return value;
		return this.value;
	}

	/**
	 * Returns whether setValue was called: either a non-null value was cleared, or the new value
	 * is not equal to the current one by IOValue.equals. Example: current 5 and new 5 gives false
	 * and makes no call.
	 */
	public boolean setValueWithoutEqual(IOValue value) {
		if (value == null && getValue() == null)
			return false;
		if (value == null && getValue() != null) {
			this.setValue(value);
			return true;
		}
		if (!value.equals(getValue())) {
			this.setValue(value);
			return true;
		}
		return false;
	}

	/**
	 * Differs from setValueWithoutEqual only for null: a null argument calls setValue and returns
	 * true even when the current value is already null.
	 */
	public boolean setValueWhenNotEquals(IOValue value) {
		if (this.value == null && value != null) {
			if (!value.equals(this.value)) {
				this.setValue(value);
				return true;
			}
		} else if (value == null) {
			this.setValue(value);
			return true;
		} else {
			if (!value.equals(this.value)) {
				this.setValue(value);
				return true;
			}
		}
		return false;
	}

	/**
	 * While true, setValue still runs the registered listeners and records the value in tmpValue,
	 * but returns before conditions and apply run.
	 */
	boolean lockValue = false;
	/**
	 * Last value passed to setValue, including one vetoed by a listener or held back by the lock;
	 * unlockValue replays it.
	 */
	IOValue tmpValue = null;

	public void lockValue() {
		lockValue = true;
	}

	/**
	 * The lock is cleared before the replay, otherwise the replay would be held back again; the
	 * replayed value may be null.
	 */
	public void unlockValue() {
		lockValue = false;
		setValue(tmpValue);
	}

	public void setValue(IOValue obj) {
		boolean owner = false;
		boolean entered = false;
		try {
			try {
				// The first setValue on a thread owns the context and is the only call that
				// removes it. Nested calls made through connections therefore share one active
				// list and one log.
				if (threadContext.get() == null) {
					threadContext.set(new TContext(this));
					owner = true;
				} else if (threadContext.get() != null
						&& threadContext.get().active.contains(this)) {
					System.out.println("-------LOOP DEtECT-----");

					// the chain came back to an IO that is still being set
					return;
				}
				// entered becomes true only after this add, so a call that returns on loop
				// detection does not remove the entry of the outer call that is still in progress.
				threadContext.get().active.add(this);
				entered = true;
				tmpValue = obj;

				List<IOChangeListener> listeners;
				synchronized (registerListener) {
					// Copied under the lock so the listeners run without holding it.
					listeners = new ArrayList<IOChangeListener>(registerListener);
				}
				for (IOChangeListener f : listeners) {
					try {
						// A listener that throws vetoes the value: the remaining listeners, the
						// conditions and apply are all skipped.
						f.onChange(this, this, value, obj);
					} catch (Exception e) {
						return;
					}
				}

				// Locked IOs stop here, after the listeners have had their chance to see and veto
				// the value.
				if (lockValue)
					return;

				// null means there are no conditions, in which case the raw value is applied
				// below.
				ConditionResult result = applyCondition(obj);

				if (DEBUG) {
					// The count includes this frame, hence the minus one. A top-level call gets no
					// indent; one level of nesting gets the marker and one tab.
					int deep = findStackValueCount();
					deep = deep - 1;
					String deepstr = "";
					if (deep > 0) {
						deepstr += "\u001b[35m\u2514\u2500\u2500";
					}

					// indent by the nesting depth of setValue calls
					for (int i = 0; i < deep; i++) {
						deepstr = "\t" + deepstr;
					}

					String name = "";
					if (this.getProperty() != null
							&& this.getProperty().get("name") != null
							&& this.getProperty().get("name") != null)
						name = this.getProperty().get("name").toString();
					// Terminal colour escape codes separate the parts; outputs get a different
					// colour from other IOs.
					String tmpstr = deepstr + "\u001b[33m"
							+ block.getClass().getSimpleName()
							+ (this instanceof IOOutput ? "\u001b[36m" : "\u001b[31m")
							+ " name :" + name + " Type:"
							+ this.getClass().getSimpleName() + "\u001b[34m"
							+ " O:" + value + " N:" + obj;
					if (result != null) {
						tmpstr += "\u001b[32m" + " --> "
								+ IOCondition.class.getSimpleName();
						if (result.success) {
							tmpstr += " N:" + result.conditionValue;
						}
						tmpstr += " c:" + result.success + " ";
					}
					tmpstr += "\u001b[37m" + " (" + block.toString() + ")"
							+ "\u001b[33m";

					// Buffered rather than printed, so the owning call prints the whole chain in
					// order once it finishes.
					threadContext.get().logs.add(tmpstr);
				}

				// No conditions gives a null result, and obj is applied. A matching condition
				// whose output is non-null applies that output. A failed match, or a match whose
				// output holds null, applies nothing, and the old value stays.
				if (result != null && result.success
						&& result.conditionValue.getValue() != null) {
					// origin is the IO that started the chain on this thread, not necessarily this
					// IO.
					apply(new IOValue(result.conditionValue.getValue()),
							threadContext.get().io);
					return;
				}
				if (result == null)
					apply(obj, threadContext.get().io);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Removed in finally so that an exception or early return does not leave this IO
			// marked active, which would block its later updates on this thread.
			if (entered)
				threadContext.get().active.remove(this);
			if (owner) {
				if (DEBUG) {
					for (String log : threadContext.get().logs) {
						System.out.println(log);
					}

					System.out.flush();
					threadContext.get().logs.clear();
				}
				// Removing the context lets the next top-level setValue on this thread start a
				// fresh chain.
				threadContext.remove();
			}
		}
	}

	/**
	 * Returns the first condition that succeeds, in list order; later conditions are not tried. An
	 * exception while checking ends the scan and counts as no match. Returns null only when the
	 * list is null or empty.
	 */
	public ConditionResult applyCondition(IOValue obj) {
		if (conditions != null && conditions.size() != 0) {
			try {
				for (IOCondition condition : conditions) {
					ConditionResult result = checkCondition(obj, condition);
					if (result.success)
						return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new ConditionResult(obj, null, false);
		}
		return null;
	}

	/**
	 * compareWith is converted to the compare's type first. Ordering operators compare float
	 * values; the text operators compare strings. Any exception is swallowed and counts as a
	 * non-match. Example: obj 7 with GREATER_THAN and compareWith 5 succeeds with output.
	 */
	private ConditionResult checkCompare(IOValue obj, IOCondition condition,
			IOCompare compare, IOValue output) {
		try {
			IOValue compareWith = IOValue.convert(compare.getCompareWith(),
					compare.getCompareType());
			switch (compare.getOperator()) {
			case EQUAL:
				if (obj.equals(compareWith)) {
					return new ConditionResult(output, condition, true);
				}
				break;
			case NOT_EQUAL:
				if (!obj.equals(compareWith)) {
					return new ConditionResult(output, condition, true);

				}
				break;
			case GREATER_THAN:
				if (obj.toFloat() > compareWith.toFloat()) {
					return new ConditionResult(output, condition, true);
				}
				break;
			case GREATER_THAN_EQUAL_TO:
				if (obj.toFloat() >= compareWith.toFloat()) {
					return new ConditionResult(output, condition, true);
				}
				break;
			case LESS_THAN:
				if (obj.toFloat() < compareWith.toFloat()) {
					return new ConditionResult(output, condition, true);
				}
				break;
			case LESS_THAN_EQUAL_TO:
				if (obj.toFloat() <= compareWith.toFloat()) {
					return new ConditionResult(output, condition, true);
				}
				break;
			case STARTS_WITH:
				if (obj.toString().startsWith(compareWith.toString())) {
					return new ConditionResult(output, condition, true);

				}
				break;
			case END_WITH:
				if (obj.toString().endsWith(compareWith.toString())) {
					return new ConditionResult(output, condition, true);

				}
				break;
			case INDEX_OF:
				// A match at any index, including 0, counts.
				if (obj.toString().indexOf(compareWith.toString()) >= 0) {
					return new ConditionResult(output, condition, true);

				}
				break;
			case REGEX:
				if (StringUtils
						.regexMatch(compareWith.toString(), obj.toString())
						.size() > 0) {
					return new ConditionResult(output, condition, true);

				}
				break;
			// compareWith is ignored here, but its conversion above must still succeed.
			case ISNULL:
				if (obj.isEmpty()) {
					return new ConditionResult(output, condition, true);

				}
				break;
			case NOTNULL:
				if (!obj.isEmpty()) {
					return new ConditionResult(output, condition, true);
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
		}
		return new ConditionResult(obj, null, false);
	}

	// Combines the compares of a condition left to right, each joined by the
	// logic operator of the compare before it
	private ConditionResult checkCondition(IOValue obj, IOCondition condition)
			throws ClassNotFoundException {
		boolean success = false;
		IOValue output;

		// A condition whose output type equals this Port class name passes the input through; any
		// other condition yields its fixed output value.
		if ("com.rentalio.type.Port".equals(condition.getOutputType())) {
			output = new IOValue(obj.getValue());
		} else {
			output = new IOValue(condition.getOutputValue());
		}

		// A condition with no compares never succeeds.
		if (condition.getCompare().size() > 0) {
			int tmpidx = 0;
			IOCompare tmpLastoperator = null;
			success = true;

			// There is no precedence and no short-circuit. Example: A (AND), B (OR), C evaluating
			// to true, false, true gives true, then true&false=false, then false|true=true. The
			// operator of the last compare is never read, and an operator that is neither AND nor
			// OR leaves success unchanged.
			for (IOCompare compare : condition.getCompare()) {
				ConditionResult result = checkCompare(obj, condition, compare,
						output);
				if (tmpidx > 0) {
					if (tmpLastoperator.getOperatorWith() == IOLogicOperator.AND) {
						success &= result.success;
					} else if (tmpLastoperator.getOperatorWith() == IOLogicOperator.OR) {
						success |= result.success;
					}
				} else {
					success = result.success;
				}

				tmpidx += 1;
				tmpLastoperator = compare;
			}
		}
		return new ConditionResult(output, condition, success);

	}

	/**
	 * Counts the frames of IO.setValue on the current stack; this gives the nesting depth used to
	 * indent debug lines.
	 */
	private int findStackValueCount() {
		int i = 0;
		for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
			if (ste.getClassName().equals("com.rentalio.types.IO")
					&& ste.getMethodName().equals("setValue")) {
				i += 1;
			}
		}
		return i;
	}

	/**
	 * Stores obj only if no value is set yet, the block is an IOWriter, or this IO is an IOOutput.
	 * Otherwise nothing changes and nobody is notified. Example: an input holding 3 on a
	 * non-writer block ignores 4.
	 */
	private void apply(IOValue obj, IO origin) throws Exception {
		IOValue oldValue = value;
		if (oldValue == null || block instanceof IOWriter
				|| this instanceof IOOutput) {

			if (listener != null) {
				// The listener's return value replaces obj, so it may transform the value. An
				// exception it throws reaches setValue, which prints it.
				this.value = listener.onChange(origin, this, oldValue, obj);
				listener.onChanged(this, this.value);
				// Exceptions from block listeners are swallowed, so one failing listener does not
				// stop the others.
				if (block.blockListener != null)
					for (IOBlock.IOBlockChangeListener l : block.blockListener) {
						try {
							l.onBlockChanged(block, this);
						} catch (Exception e) {
						}

					}
				// With a listener installed, only outputs propagate; without one, every IO
				// propagates below.
				if (this instanceof IOOutput) {
					// an output passes its new value on to every connected IO
					for (C c : this.getConnections()) {
						c.setValue(this.value);
					}
				}
			} else {
				value = obj;
				if (block.blockListener != null)
					for (IOBlock.IOBlockChangeListener l : block.blockListener) {
						try {
							l.onBlockChanged(block, this);
						} catch (Exception e) {
						}
					}

				// Each connection runs its own setValue within this thread's context, so a cycle
				// back to an active IO stops there.
				for (C c : this.getConnections()) {
					c.setValue(value);
				}

			}
		}
		lastValueChangeTime = DateTimeHelper.getTickCount();
	}

	protected void setListener(IOChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the value and informs the block listeners without running change listeners,
	 * conditions or propagation.
	 */
	public void notficationChanged(IOValue outvalue) {
		this.value = outvalue;
		if (block.blockListener != null)
			for (IOBlock.IOBlockChangeListener l : block.blockListener) {
				try {
					l.onBlockChanged(block, this);
				} catch (Exception e) {
				}
			}
	}

	/**
	 * True only while force(value, true) is notifying, so block listeners can tell a forced update
	 * from a regular one.
	 */
	private boolean forcedNotification = false;

	public boolean isForcedNotification() {
		return forcedNotification;
	}

	public long getLastValueChangeTime() {
		return lastValueChangeTime;
	}

	public List<C> getConnections() {
		return connections;
	}

	/**
	 * Replaces the value silently, with no listeners, conditions or propagation.
	 */
	public void force(IOValue value) {
		this.value = value;
	}

	/**
	 * With block false this behaves exactly like force(value). The parameter is a flag and shadows
	 * the block field.
	 */
	public void force(IOValue value, boolean block) {
		this.value = value;
		if (block) {
			forcedNotification = true;
			notficationChanged(value);
			forcedNotification = false;
		}
	}

	// Sets the value of io on a worker thread, then waits until the IO of
	// valueListener accepts a new value or the timeout has passed
	public <T extends IO, V extends IO> void setValue(final T io,
			final IOValue ioValue, final IOValueListener<V> valueListener) {
		// The parameters travel in the runnable's array, and run() reads them back by index.
		ThreadUtils.asyncInvoke(new ParameterRunnable<Object[]>(new Object[] {
				io, ioValue, valueListener }) {
			@Override
			public void run() {
				IO io = (IO) getParams()[0];
				// Local monitor: run() waits on it, and the change listener notifies it from
				// whichever thread sets the watched IO.
				final Object data = new Object();
				synchronized (data) {

					IOValue ioValue = (IOValue) getParams()[1];
					final IOValueListener valueListener = (IOValueListener) getParams()[2];

					// An array, so the anonymous listener can set the flag that the finally block
					// reports.
					final boolean[] done = new boolean[1];
					done[0] = false;
					final long startTime = DateTimeHelper.getTickCount();
					IOChangeListener mylisten = new IOChangeListener() {

						@Override
						public IOValue onChange(IO io, IO target,
								IOValue oldValue, IOValue newValue)
								throws Exception {
							// Accepts a change only if all of these hold: more than 1000 ticks
							// have passed since start; the change is on the watched IO; that IO is
							// still locked; its old value is the null placeholder forced below;
							// and onValueChanged agrees. Anything else throws, which vetoes the
							// change inside setValue.
							if (DateTimeHelper.getTickCount() - startTime > 1000
									&& valueListener.io == target
									&& target.lockValue
									&& oldValue.getValue() == null
									&& newValue != null) {
								if (valueListener.onValueChanged(target,
										newValue)) {
									synchronized (data) {
										data.notifyAll();
										done[0] = true;
										return newValue;
									}
								}
							}
							throw new Exception();
						}

						@Override
						public void onChanged(IO io, IOValue output) {
						}
					};

					// The order matters. Locking first holds back replies, and the forced null
					// placeholder is set without notification. The listener is added only after
					// io.setValue returns, so it never sees changes made synchronously by that
					// call; the lock holds those back instead.
					valueListener.io.lockValue();
					valueListener.io.force(new IOValue(null), false);
					io.setValue(ioValue);
					valueListener.io.addListener(mylisten);
					try {
						// wait releases the monitor while waiting and returns on notifyAll or on
						// timeout; done tells whether a reply was accepted.
						data.wait(valueListener.timeout);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						valueListener.io.removeListener(mylisten);

						// Unlocking replays, through a normal setValue, the last value offered to
						// the watched IO, including one this listener rejected.
						valueListener.io.unlockValue();

						valueListener.onFinishedListener(valueListener.io,
								done[0]);
					}
				}
			}
		});
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public IOBlock getBlock() {
		return block;
	}

	/**
	 * Package-private, so only code in this package can attach an IO to its block.
	 */
	void setBlock(IOBlock block) {
		this.block = block;
	}

	public IOConditionList getConditions() {
		return conditions;
	}

	/**
	 * A null or empty list disables conditions, so setValue applies values unchanged.
	 */
	public void setConditions(IOConditionList conditions) {
		this.conditions = conditions;
	}

	/**
	 * Live map; the debug output reads its name entry.
	 */
	public HashMap<String, Object> getProperty() {
		return property;
	}

}
