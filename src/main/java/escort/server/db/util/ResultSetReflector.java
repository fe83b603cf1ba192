package escort.server.db.util;

import escort.server.util.BeanAccessor;
import escort.server.util.BeanAccessor.MemberInfo;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Populates bean properties from a ResultSet, using reflection.
 */
@SuppressWarnings("deprecation")
public final class ResultSetReflector<T> {

	/* Lookup for the bean's property names and SQL columns */
	private static Function<AccessibleObject, String> annotatedColumnLookup = ColumnPropertyUtil::findAnnotatedColumn;
	
	/**
	 * Sets the way the bean's property names are lookup up in the SQL row, using annotations.
	 */
	public static void setAnnotatedColumnLookup(Function<AccessibleObject, String> annotatedColumnLookup) {
		// Applies only to invokers built after the call. Cached invoker arrays keep the lookup
		// they were built with.
		ResultSetReflector.annotatedColumnLookup = annotatedColumnLookup;
	}
	
	
	private final boolean useAnnotations;
	private final Class<T> outputClass;
	private final Supplier<T> beanSupplier;
	
	private PropSetterInvoker[] setterInvokers;
	private static MethodHandles.Lookup methodHandlesLookup;

	
	/**
	 * Construct an instance with a custom bean supplier.
	 * @param outputClass The class to create the instances for.
	 * @param beanSupplier A function to create the initial instance of the class.
	 * @param useAnnotations True if annotations should be used to map properties to columns.
	 */
	public ResultSetReflector(Class<T> outputClass, Supplier<T> beanSupplier, boolean useAnnotations) {
		
		this.outputClass = outputClass;
		this.beanSupplier = beanSupplier;
		
		this.useAnnotations = useAnnotations;
	}
	
	/**
	 * Construct an instance with the public no-argument constructor.
	 * @param outputClass The class to create the instances for.
	 * @param useAnnotations True if annotations should be used to map properties to columns.
	 */
	public ResultSetReflector(Class<T> outputClass, boolean useAnnotations) {
		this(outputClass, buildBeanSupplier(outputClass), useAnnotations);
	}
	
	
	/**
	 * @param rs A fetched SQL result set.
	 * @return An instance of the mapped bean class, or null if there's no data.
	 */
	public T fetchFirst(ResultSet rs) throws SQLException {
		Object[] holder = new Object[1];
		
		process(rs, bean -> {
			holder[0] = bean;
			// The holder array lets the lambda hand the bean out. With no rows it stays null, and
			// fetchFirst returns null.
			return false;	// take just one row
		});
		
		@SuppressWarnings("unchecked")
		T result = (T)holder[0];
		
		return result;
	}

	
	/**
	 * Processes rows from the ResultSet.
	 * @param rs The ResultSet a row will be read from.
	 * @param rowProcessor A function to process a row of the ResultSet after it's written into a newly created bean. Returns true to proceed, false to stop.
	 * @return Number of processed rows.
	 */
	public int process(ResultSet rs, Predicate<T> rowProcessor) throws SQLException {
		PropSetterInvoker[] setterInvokers = ensureSetterInvokers(rs);
		
		int recordCount = 0;
		PropSetterInvoker typeSetter = null;	// for exception reporting
		
		try {
			while (rs.next()) {
				// A fresh bean is created for every row.
				T bean = this.beanSupplier.get();
				
				for (PropSetterInvoker setter : setterInvokers) {
					typeSetter = setter;
					typeSetter.setBeanProperty(bean, rs);
				}
				// Cleared before the row processor runs, so a failure inside the processor reports
				// setter null.
				typeSetter = null;
				
				// Counted before the processor decides to stop, so the stopping row is included.
				// fetchFirst therefore reports 1.
				recordCount++;

				if (!rowProcessor.test(bean)) {
					break;
				}
			}
		}
		catch (SQLException e) {
			// While a setter fails, recordCount is the zero-based index of the failing row. For
			// example, a failure on the third row reports record 2.
			throw wrapException(SQLException::new, e, String.format("Failed to set bean from ResultSet, record %s, setter %s", recordCount, typeSetter));
		}
		catch (Throwable e) {
			// This also catches exceptions and errors thrown by the row processor, and rethrows
			// them as RuntimeException.
			throw wrapException(RuntimeException::new, e, String.format("Failed to set bean from ResultSet, record %s, setter %s", recordCount, typeSetter));
		}

		return recordCount;
	}
	
	
	/**
	 * Process consumes rows from the ResultSet.
	 * @param rs The ResultSet a row will be read from.
	 * @param consumer A function to consume the bean filled the ResultSet row.
	 * @return Number of processed rows.
	 */
	public int process(ResultSet rs, Consumer<T> consumer) throws SQLException {
		return process(rs, (Predicate<T>)bean -> {
			consumer.accept(bean);
			return true;
		});
	}
	
	
	/**
	 * @param <C> A class of a collection to return.
	 * @param rs A fetched SQL result set.
	 * @param collectionMaker A function to make an instance of the collection to add entries to.
	 * @return Filled collection of the mapped bean instances.
	 */
	public <C extends Collection<T>>
		C toCollection(ResultSet rs, Supplier<C> collectionMaker) throws SQLException
	{
		C result = collectionMaker.get();
		
		// add returns boolean, so this lambda fits both overloads and the cast picks the Consumer
		// one. The add result is ignored, so a Set rejecting a duplicate does not stop processing.
		process(rs, (Consumer<T>)bean -> result.add(bean));
		
		return result;
	}

	
	/**
	 * @param rs A fetched SQL result set.
	 * @return A list of the mapped bean instances.
	 */
	public List<T> toList(ResultSet rs) throws SQLException {
		return toCollection(rs, ArrayList::new);
	}


	/**
	 * Initializes the instance with predefined ResultSetMetaData of a row. Optional.
	 * Given metadata is expected to be reused for further queries.
	 * If not set, and actual ResultSetMetaData is by the first ResultSet passed to the instance functions, and used down the way.
	 * @return Self.
	 */
	public ResultSetReflector<T> prepareFor(ResultSetMetaData metaData) throws SQLException {
		// Replaces any invokers already cached by an earlier call.
		this.setterInvokers = buildSetterInvokers(metaData);
		return this;
	}

	
	/**
	 * Fills a provided bean with data taken from the current row of the ResultSet.
	 * Unless prepareFor() was called, setter invokers are built from the metadata of the first ResultSet passed.
	 * @param rs The ResultSet containing the bean properties to load.
	 * @param bean The object to populate with the data.
	 * @return The populated bean.
	 */
	public T populateBean(ResultSet rs, T bean) throws SQLException {
		
		PropSetterInvoker[] setterInvokers = ensureSetterInvokers(rs);
		
		PropSetterInvoker typeSetter = null;	// for exception reporting
		
		try {
			for (PropSetterInvoker setter : setterInvokers) {
				typeSetter = setter;
				typeSetter.setBeanProperty(bean, rs);
			}
		}
		catch (SQLException e) {
			throw wrapException(SQLException::new, e, String.format("Failed to set bean from ResultSet, setter %s", typeSetter));
		}
		catch (Throwable e) {
			throw wrapException(RuntimeException::new, e, String.format("Failed to set bean from ResultSet, setter %s", typeSetter));
		}
		typeSetter = null;
		
		return bean;
	}


	/**
	 * Maps a unique column name to the ResultSet's column index.
	 */
	private Map<String, Integer> buildColumnIndexMap(ResultSetMetaData metaData) throws SQLException {

		int columnCount = metaData.getColumnCount();
		boolean useAnnotations = this.useAnnotations;

		Map<String, Integer> columnIndexMap = new HashMap<>(columnCount);
		
		for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
			// getColumnLabel returns the alias when the column is aliased.
			String columnLabel = metaData.getColumnLabel(columnIndex);	// actual if not aliased
			
			// Labels are flattened by the same function as property names, so both sides compare
			// in one form. With annotations, labels are compared to annotated names as they are.
			if (!useAnnotations) {
				columnLabel = ColumnPropertyUtil.flattenColumnName(columnLabel);
			}
			
			// Also fires when two different labels flatten to the same key.
			if (columnIndexMap.put(columnLabel, columnIndex) != null) {
				throw new RuntimeException("Duplicate column in ResultSet: " + columnLabel);
			}
		}
		
		return columnIndexMap;
	}


	/**
	 * @return Bean setter invokers aligned to the SQL columns.
	 */
	private PropSetterInvoker[] buildSetterInvokers(ResultSetMetaData metaData) throws SQLException {
		
		/* Generating a column index mapping */
		Map<String, Integer> columnIndexMap = buildColumnIndexMap(metaData);
		
		try {
			return scanClass(columnIndexMap);
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(String.format("Access restricted, class %s", this.outputClass.getName()), e);
		}
	}
	

	/**
	 * Scans the bean class for property setters and builds invokers for the properties mapped to columns.
	 */
	@SuppressWarnings("unchecked")
	private <M extends AccessibleObject & Member> PropSetterInvoker[] scanClass(Map<String, Integer> columnIndexMap)
		throws SecurityException, IllegalAccessException
	{
		/* Scan bean for property setters */
		
		Map<String, M> propertySetterMap = new HashMap<>(64);
		
		// Sized so that columnIndexMap.size() entries fit under the default 0.75 load factor
		// without a resize. For example, 12 columns give (12 << 2) / 3 = 16; the floor is 8.
		Map<String, Integer> propertyColumnIndexMap = new HashMap<>(Math.max((columnIndexMap.size() << 2)/3, 8));

		BeanAccessor.scanClass(
			this.outputClass,
			memberInfo -> {
				if (memberInfo.isOfType(MemberInfo.PROPERTY)) {
					
					M member = (M)memberInfo.getMember();
					String propertyName = memberInfo.getPropertyName();
					
					/* Mapping property name to a setter */ 
					if (memberInfo.isOfType(MemberInfo.SETTER | MemberInfo.FIELD)) {
						// The first setter or field reported for a property wins, and later ones
						// are ignored.
						propertySetterMap.putIfAbsent(propertyName, member);
					}
					
					/* Mapping SQL column name to the property setter */
					String columnName = this.useAnnotations
						? annotatedColumnLookup.apply(member)
						: ColumnPropertyUtil.flattenColumnName(propertyName)
						;
					
					// A null name means the member has no column, so it is left unmapped.
					if (columnName != null) {
						Integer columnIndex = columnIndexMap.get(columnName);

						if (columnIndex != null) {
							/* a property must map to a single column */
							Integer prevColumnIndex;
							// The same property resolving to the same column twice is accepted.
							// Two different columns for one property are rejected.
							if ((prevColumnIndex = propertyColumnIndexMap.put(propertyName, columnIndex)) != null
								&& prevColumnIndex.intValue() != columnIndex.intValue()
							) {
								throw new RuntimeException(String.format("Ambiguous property '%s' mapping, columns %s, %s", propertyName, prevColumnIndex, columnIndex));
							}
						}
					}
				}
			}
		);
		
		MethodHandles.Lookup lookup = getMethodHandlesLookup();
		
		/* Build column setter invocation list */
		PropSetterInvoker[] setterInvokers = new PropSetterInvoker[propertyColumnIndexMap.size()];
		int invokerCount = 0;
		
		for (var entry : propertyColumnIndexMap.entrySet()) {
			String propertyName = entry.getKey();
			Integer columnIndex = entry.getValue();

			M setter = propertySetterMap.get(propertyName);
			// Properties that match a column but have no setter or field are dropped. The array is
			// then trimmed below to the invokers actually built.
			if (setter != null) {
				PropSetterInvoker typeSetter = buildPropSetterInvoker(setter, columnIndex, lookup);
				setterInvokers[invokerCount++] = typeSetter;
			}
		}

		if (invokerCount != setterInvokers.length) {
			setterInvokers = Arrays.copyOf(setterInvokers, invokerCount);
		}
		
		return setterInvokers;
	}


	private PropSetterInvoker[] ensureSetterInvokers(ResultSet rs) throws SQLException {
		PropSetterInvoker[] setterInvokers;
		
		// Invokers are built from the first ResultSet's metadata and reused by every later call.
		// Result sets passed afterwards must have the same column layout.
		if ((setterInvokers = this.setterInvokers) == null) {
			this.setterInvokers = setterInvokers = buildSetterInvokers(rs.getMetaData());
		}
		
		return setterInvokers;
	}
	
	
	/**
	 * Builds a somewhat informative exception.
	 * @param errorMaker A function to make the resulting exception.
	 * @param source The source exception.
	 * @param message A message prepended to the source exception's message.
	 * @return An exception made by errorMaker.
	 */
	private static <E extends Throwable> E wrapException(BiFunction<String, Throwable, E> errorMaker, Throwable source, String message) {
		// A source without a message appends the text "null".
		return errorMaker.apply(message + "\n" + source.getMessage(), source);
	}
	
	
	/**
	 * @return An instance provider for the given class (should be public).
	 */
	private static <B> Supplier<B> buildBeanSupplier(Class<B> outputClass) {
		// The constructor handle is resolved on the first get and then cached in this supplier. A
		// missing public no-argument constructor therefore surfaces at the first row, not when the
		// reflector is constructed.
		return new Supplier<>() {
			
			private MethodHandle methodHandle;
			
			@Override
			public B get() {
				MethodHandle constructorInvoker = this.methodHandle;
				
				if (constructorInvoker == null) {
					MethodHandles.Lookup lookup = getMethodHandlesLookup();
					
					try {
						// getConstructor finds only a public no-argument constructor.
						Constructor<B> constructorMethod = outputClass.getConstructor();
						MethodHandle constructorMethodHandle = lookup.unreflectConstructor(constructorMethod);
						/* Exposing only the instance type */
						MethodType objectReturnType = constructorMethodHandle.type().changeReturnType(Object.class);
						// B erases to Object, so the invokeExact call below has the call-site type
						// ()Object. Without changing the return type here, that call would throw
						// WrongMethodTypeException.
						this.methodHandle = constructorInvoker = constructorMethodHandle.asType(objectReturnType);
					}
					catch (NoSuchMethodException | SecurityException e) {
						throw new RuntimeException("Can't find class constructor: " + outputClass.getName());
					}
					catch (IllegalAccessException e) {
						throw new RuntimeException("Can't unreflect class constructor: " + outputClass.getName());
					}
				}
				
				try {
					@SuppressWarnings("unchecked")
					B bean = (B)constructorInvoker.invokeExact();
					return bean;
				}
				catch (Throwable e) {
					throw new RuntimeException("Can't instantiate bean for class: " + outputClass.getName(), e);
				}
			}
		};
	}
	
	
	static MethodHandles.Lookup getMethodHandlesLookup() {
		MethodHandles.Lookup methodHandlesLookup = ResultSetReflector.methodHandlesLookup;
		
		if (methodHandlesLookup == null) {
			// Member access is checked against this class's lookup. Members it cannot reach raise
			// IllegalAccessException, which is reported as "Access restricted".
			ResultSetReflector.methodHandlesLookup = methodHandlesLookup = MethodHandles.lookup();
		}
		
		return methodHandlesLookup;
	}
	
	
	
	
	/**
	 * Invoker of a value setter for a ResultSet column.
	 */
	private static final class PropSetterInvoker {
		
		private final ColumnPropSetter propSetter;
		private final int columnIndex;
		
		private final MethodHandle setterInvoker;
		private final Supplier<String> nameSupplier;
		
		/**
		 * @param propSetter Functional interface to perform the class specific action.
		 */
		PropSetterInvoker(ColumnPropSetter propSetter, int columnIndex, MethodHandle setterInvoker, Supplier<String> nameSupplier) {
			this.propSetter = propSetter;
			this.columnIndex = columnIndex;
			this.setterInvoker = setterInvoker;
			this.nameSupplier = nameSupplier;
		}
		
		/**
		 * Fills bean's property with data from the current row of the result set.
		 * @param bean The bean to fill up. Type checking is on bean's setter wrapper - a MethodHandle.
		 * @param rs The currently processed ResultSet.
		 * @throws Throwable If reading the column or invoking the setter fails.
		 */
		public void setBeanProperty(Object bean, ResultSet rs) throws Throwable {
			this.propSetter.setFor(bean, this.setterInvoker, rs, this.columnIndex);
		}
		
		@Override
		public String toString() {
			return nameSupplier.get() + ", col=" + columnIndex;
		}
	}
	
	
	
	/**
	 * By-type column value setter.
	 */
	@FunctionalInterface interface ColumnPropSetter {
		void setFor(Object bean, MethodHandle setter, ResultSet rs, int columnIndex) throws Throwable;
	}
	

	
	/**
	 * Types are matched by exact class, so subclasses fall through to the unsupported branches.
	 * Such a property throws while the invokers are being built, before any row is read. This
	 * happens only if the property is mapped to a column.
	 */
	private static ColumnPropSetter buildPropSetterForClass(Class<?> type) {
		ColumnPropSetter propSetter;
		
		if (type == String.class) {
			propSetter = (bean, setter, rs, columnIndex) -> {
				String value = rs.getString(columnIndex);
				// invokeExact matches static types, so each value variable is declared with the
				// exact property type. That is also why boxed setters pass Integer.valueOf(value)
				// and not a bare int. A null column is skipped, so the property keeps whatever the
				// bean already holds.
				if (value != null) {
					// note that the variable type must be exact
					setter.invokeExact(bean, value);
				}
			};
		}
		else if (type.isPrimitive()) {
			if (type == int.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					int value = rs.getInt(columnIndex);
					// getInt returns 0 for SQL NULL, so wasNull is consulted only when the value
					// is 0. A primitive cannot hold NULL, so NULL fails the row instead of
					// silently becoming 0.
					if (value == 0 && rs.wasNull()) {
						throw new NullPointerException();
					}
					setter.invokeExact(bean, value);
				};
			}
			else if (type == boolean.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					boolean value = rs.getBoolean(columnIndex);
					if (!value && rs.wasNull()) {
						throw new NullPointerException();
					}
					setter.invokeExact(bean, value);
				};
			}
			else if (type == short.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					short value = rs.getShort(columnIndex);
					if (value == 0 && rs.wasNull()) {
						throw new NullPointerException();
					}
					setter.invokeExact(bean, value);
				};
			}
			else if (type == double.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					double value = rs.getDouble(columnIndex);
					if (value == 0.0 && rs.wasNull()) {
						throw new NullPointerException();
					}
					setter.invokeExact(bean, value);
				};
			}
			else if (type == long.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					long value = rs.getLong(columnIndex);
					if (value == 0L && rs.wasNull()) {
						throw new NullPointerException();
					}
					setter.invokeExact(bean, value);
				};
			}
			else if (type == char.class) {	// a single character
				propSetter = (bean, setter, rs, columnIndex) -> {
					String val = rs.getString(columnIndex);
					// Accepts exactly one character. For example, NULL, "" and "ab" all throw, and
					// only a value like "x" is set.
					if (val == null || val.length() != 1) {
						throw new IllegalArgumentException("Non-null single character is expected");
					}
					char value = val.charAt(0);
					setter.invokeExact(bean, value);
				};
			}
			else if (type == byte.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					byte value = rs.getByte(columnIndex);
					if (value == 0 && rs.wasNull()) {
						throw new NullPointerException();
					}
					setter.invokeExact(bean, value);
				};
			}
			else if (type == float.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					float value = rs.getFloat(columnIndex);
					if (value == 0f && rs.wasNull()) {
						throw new NullPointerException();
					}
					setter.invokeExact(bean, value);
				};
			}
			else {
				throw new UnsupportedOperationException(String.format("Setter for primitive '%s' is not supported", type.getName()));
			}
		}
		else if (Number.class.isAssignableFrom(type)) {
			if (type == Integer.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					int value = rs.getInt(columnIndex);
					if (!rs.wasNull()) {
						setter.invokeExact(bean, Integer.valueOf(value));
					}
				};
			}
			else if (type == Short.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					short value = rs.getShort(columnIndex);
					if (!rs.wasNull()) {
						setter.invokeExact(bean, Short.valueOf(value));
					}
				};
			}
			else if (type == BigDecimal.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					BigDecimal value = rs.getBigDecimal(columnIndex);
					if (!rs.wasNull()) {
						setter.invokeExact(bean, value);
					}
				};
			}
			else if (type == Double.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					double value = rs.getDouble(columnIndex);
					if (!rs.wasNull()) {
						setter.invokeExact(bean, Double.valueOf(value));
					}
				};
			}
			else if (type == Long.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					long value = rs.getLong(columnIndex);
					if (!rs.wasNull()) {
						setter.invokeExact(bean, Long.valueOf(value));
					}
				};
			}
			else if (type == Byte.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					byte value = rs.getByte(columnIndex);
					if (!rs.wasNull()) {
						setter.invokeExact(bean, Byte.valueOf(value));
					}
				};
			}
			else if (type == Float.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					float value = rs.getFloat(columnIndex);
					if (!rs.wasNull()) {
						setter.invokeExact(bean, Float.valueOf(value));
					}
				};
			}
			else if (type == BigInteger.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					// toBigInteger discards the fraction, so 12.9 becomes 12 and -12.9 becomes
					// -12.
					BigDecimal val = rs.getBigDecimal(columnIndex);
					if (val != null) {
						BigInteger value = val.toBigInteger();
						setter.invokeExact(bean, value);
					}
				};
			}
			else {
				throw new UnsupportedOperationException(String.format("Setter for Number type '%s' is not implemented", type.getName()));
			}
		}
		else if (type == Boolean.class) {
			propSetter = (bean, setter, rs, columnIndex) -> {
				boolean value = rs.getBoolean(columnIndex);
				if (!rs.wasNull()) {
					setter.invokeExact(bean, Boolean.valueOf(value));
				}
			};
		}
		else if (type == Date.class) {
			propSetter = (bean, setter, rs, columnIndex) -> {
				// A Date property receives the Timestamp instance itself, since Timestamp is a
				// Date subclass.
				Date value = rs.getTimestamp(columnIndex);
				if (value != null) {
					setter.invokeExact(bean, value);
				}
			};
		}
		else if (type == Timestamp.class) {
			propSetter = (bean, setter, rs, columnIndex) -> {
				Timestamp value = rs.getTimestamp(columnIndex);
				if (value != null) {
					setter.invokeExact(bean, value);
				}
			};
		}
		else if (type == Character.class) {	// a single character
			propSetter = (bean, setter, rs, columnIndex) -> {
				String val = rs.getString(columnIndex);
				if (!rs.wasNull()) {
					if (val.length() != 1) {
						throw new RuntimeException("A single character is expected");
					}
					Character value = val.charAt(0);
					setter.invokeExact(bean, value);
				}
			};
		} 
		else if (type == UUID.class) {
			propSetter = (bean, setter, rs, columnIndex) -> {
				UUID value = rs.getObject(columnIndex, UUID.class);
				if (value != null) {
					setter.invokeExact(bean, value);
				}
			};
		}
		else if (Temporal.class.isAssignableFrom(type)) {
			// The zone is captured once, when the setter is built. Later changes to the default
			// zone do not affect invokers that are already cached.
			ZoneId zoneId = ZoneId.systemDefault();
			
			if (type == Instant.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					Timestamp val = rs.getTimestamp(columnIndex);
					if (val != null) {
						Instant value = val.toInstant();
						setter.invokeExact(bean, value);
					}
				};
			}
			else if (type == LocalDate.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					Timestamp val = rs.getTimestamp(columnIndex);
					if (val != null) {
						Instant inst = val.toInstant();
						LocalDateTime loc = LocalDateTime.ofInstant(inst, zoneId);
						LocalDate value = loc.toLocalDate(); 
						setter.invokeExact(bean, value);
					}
				};
			}
			else if (type == LocalDateTime.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					Timestamp val = rs.getTimestamp(columnIndex);
					if (val != null) {
						Instant inst = val.toInstant();
						LocalDateTime value = LocalDateTime.ofInstant(inst, zoneId);
						setter.invokeExact(bean, value);
					}
				};
			}
			else if (type == ZonedDateTime.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					Timestamp val = rs.getTimestamp(columnIndex);
					if (val != null) {
						Instant inst = val.toInstant();
						ZonedDateTime value = ZonedDateTime.ofInstant(inst, zoneId);
						setter.invokeExact(bean, value);
					}
				};
			}
			else if (type == OffsetDateTime.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					Timestamp val = rs.getTimestamp(columnIndex);
					if (val != null) {
						Instant inst = val.toInstant();
						OffsetDateTime value = OffsetDateTime.ofInstant(inst, zoneId);
						setter.invokeExact(bean, value);
					}
				};
			}
			else {
				throw new UnsupportedOperationException(String.format("Setter for '%s' is not supported", type.getName()));
			}
		}
		else if (Map.class.isAssignableFrom(type)) {
			// Only properties typed exactly HashMap or Map are supported.
			if (type == HashMap.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					@SuppressWarnings("unchecked")
					Map<Object, Object> val = (Map<Object, Object>)rs.getObject(columnIndex);
					// A map of any other class is copied into a new HashMap, so the property
					// always gets the exact HashMap type its setter expects.
					if (val != null) {
						@SuppressWarnings("unchecked")
						HashMap<Object, Object> value = val instanceof HashMap
							? (HashMap<Object, Object>)val
							: new HashMap<>(val)
							;
						setter.invokeExact(bean, value);
					}
				};
			}
			else if (type == java.util.Map.class) {
				propSetter = (bean, setter, rs, columnIndex) -> {
					@SuppressWarnings("unchecked")
					Map<Object, Object> value = (Map<Object, Object>)rs.getObject(columnIndex);
					if (value != null) {
						setter.invokeExact(bean, value);
					}
				};
			}
			else {
				throw new UnsupportedOperationException(String.format("Setter for '%s' is not supported", type.getName()));
			}
		}
		else {
			throw new UnsupportedOperationException(String.format("Setter for '%s' is not supported", type.getName()));
		}
		
		return propSetter;
	}


	private static PropSetterInvoker buildPropSetterInvoker(Member member, int columnIndex, MethodHandles.Lookup lookup)
		throws IllegalAccessException
	{
		Class<?> type;
		MethodHandle methodHandle;
		
		if (member instanceof Method) {
			Method method = (Method)member;
			// The type of the setter's first parameter decides which column reader is used.
			type = method.getParameterTypes()[0];
			methodHandle = lookup.unreflect(method);
		}
		else {
			Field field = (Field)member;
			type = field.getType();
			methodHandle = lookup.unreflectSetter(field);
		}
		// Narrows the bean parameter to Object so the handle's type is (Object, propertyType)void.
		// The setters below call invokeExact with an Object bean and a value whose declared type
		// is exactly the property type. Without this step every call would fail with
		// WrongMethodTypeException.
		MethodType methodType = methodHandle.type().changeParameterType(0, Object.class);
		/* Accepting the bean as Object */
		methodHandle = methodHandle.asType(methodType);
		ColumnPropSetter propSetter = buildPropSetterForClass(type);
		
		// The name is built only when toString is called for an error message.
		Supplier<String> nameSupplier = () -> member.getDeclaringClass().getSimpleName() + "::" + member.getName();
		
		return new PropSetterInvoker(propSetter, columnIndex, methodHandle, nameSupplier);
	}
}
