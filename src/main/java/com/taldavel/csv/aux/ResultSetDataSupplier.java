/*
 * Feeds the rows of a JDBC ResultSet to CsvWriter. The header is read once from the column labels
 * and cached. previewRow advances the result set and reads each column through a retriever chosen
 * by its SQL type. The retrievers come from one static type map that is built lazily and shared by
 * all instances, with a string-reading fallback for unmapped types. The previewed row stays cached
 * until nextRow returns it, and the same Object array is refilled for every row, so callers must
 * copy any row they need to keep.
 */
package com.taldavel.csv.aux;

import com.taldavel.csv.CsvWriter;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class ResultSetDataSupplier implements CsvWriter.DataSupplier
{
	/**
	 * Reads one column, given its zero-based column index.
	 */
	public interface ColumnValueRetriever
	{
		Object getValue(ResultSet rs, int columnIndex)
				throws SQLException;
	}

	public static abstract class BaseValueRetriever implements ColumnValueRetriever
	{
		@Override
		public Object getValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			// Shifts the zero-based index to JDBC's one-based numbering, so index 0 reads column
			// 1.
			Object value = getTypedValue(rs, columnIndex + 1);
			// Primitive getters return 0 or false for SQL NULL; wasNull turns that back into null,
			// so a NULL INTEGER gives null rather than 0.
			return rs.wasNull() ? null : value;
		}

		protected abstract Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException;
	}

	public static class ByteValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getShort(columnIndex);
		}
	}

	public static class ShortValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getShort(columnIndex);
		}
	}

	public static class IntegerValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getInt(columnIndex);
		}
	}

	public static class BigDecimalValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getBigDecimal(columnIndex);
		}
	}

	public static class FloatValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getFloat(columnIndex);
		}
	}

	public static class DoubleValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getDouble(columnIndex);
		}
	}

	public static class DateValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getTimestamp(columnIndex);
		}
	}

	public static class StringValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getString(columnIndex);
		}
	}

	public static class ClobValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getClob(columnIndex);
		}
	}

	public static class BlobValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getBlob(columnIndex);
		}
	}

	public static class BytesValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getBytes(columnIndex);
		}
	}

	public static class BooleanValueRetriever extends BaseValueRetriever
	{
		@Override
		protected Object getTypedValue(ResultSet rs, int columnIndex)
				throws SQLException
		{
			return rs.getBoolean(columnIndex);
		}
	}

	/**
	 * Shared fallback for SQL types missing from the type map; reads the column as a string.
	 */
	public static class UnknownValueRetriever extends StringValueRetriever
	{
		private static final UnknownValueRetriever INSTANCE = new UnknownValueRetriever();

		private UnknownValueRetriever() {}

		public static UnknownValueRetriever getInstance() { return INSTANCE; }
	}

	/**
	 * Volatile so that a thread reading it sees the fully filled map once it has been set.
	 */
	private static volatile Map<Integer, ColumnValueRetriever> sqlValueRetrieverMap;

	private final ResultSet resultSet;

	private ColumnValueRetriever[] retrievers;
	/**
	 * Number of rows the result set has advanced to; also the one-based number of the current row
	 * in error messages.
	 */
	private int rowCount;
	private String[] header;
	private Object[] rowPreview;
	/**
	 * Single array reused for every row, sized from the metadata column count on first use.
	 */
	private Object[] row;

	public ResultSetDataSupplier(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	/**
	 * Labels come from getColumnLabel, which gives a column's alias when one is set; a metadata
	 * failure is wrapped in IOException and nothing is cached, so the next call tries again.
	 */
	public Object[] produceHeader()
			throws IOException
	{
		String[] header = this.header;
		if (header == null)
		{
			try
			{
				ResultSetMetaData metaData = resultSet.getMetaData();
				int columnCount = metaData.getColumnCount();

				header = new String[columnCount];

				for (int fieldIndex = 0; fieldIndex < columnCount; fieldIndex++)
				{
					header[fieldIndex] = metaData.getColumnLabel(fieldIndex + 1);
				}

				this.header = header;
			}
			catch (SQLException e)
			{
				throw new IOException(e);
			}
		}

		return header;
	}

	public Object[] nextRow()
			throws IOException
	{
		// Clearing the cache after returning the preview makes the next previewRow advance the
		// result set.
		Object[] rowPreview = previewRow();
		this.rowPreview = null;

		return rowPreview;
	}

	public Object[] previewRow()
			throws IOException
	{
		Object[] rowPreview = this.rowPreview;
		if (rowPreview == null)
		{
			ResultSet resultSet = this.resultSet;

			// Declared outside the try so that the catch can report which field failed.
			int fieldIndex = 0;
			try
			{
				// At the end of the result set this returns null without caching anything, so each
				// later call asks the result set again.
				if (! resultSet.next()) { return null; }
				rowCount++;

				rowPreview = row;
				if (rowPreview == null)
				{
					try
					{
						rowPreview = new Object[resultSet.getMetaData().getColumnCount()];
					}
					catch (SQLException e)
					{
						throw new IOException("Failed to obtain result set metadata", e);
					}
					this.row = rowPreview;
				}

				ColumnValueRetriever[] retrievers = getRetrievers();
				// The retriever count, not the row array length, bounds the loop; both come from
				// the metadata column count.
				for (int fieldCount = retrievers.length; fieldIndex < fieldCount; fieldIndex++)
				{
					rowPreview[fieldIndex] = retrievers[fieldIndex].getValue(resultSet, fieldIndex);
				}
			}
			catch (SQLException e)
			{
				// A null array here means next() itself failed, since any later failure happens
				// after the reused array has been set.
				if (rowPreview == null)
				{
					throw new IOException("Failed to fetch next record, current record " + rowCount, e);
				}

				// The field index is zero-based while the row count is one-based, so a failure in
				// the third column of the first row reports row:1, field:2.
				throw new IOException("Failed at [row:" + rowCount + ", field:" + fieldIndex + "]", e);
			}

			this.rowPreview = rowPreview;
		}

		return rowPreview;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	private ColumnValueRetriever[] getRetrievers()
			throws SQLException
	{
		// Retrievers are chosen once, from the metadata seen on the first row, and reused for
		// every later row.
		ColumnValueRetriever[] retrievers = this.retrievers;
		if (retrievers == null)
		{
			ResultSet resultSet = this.resultSet;
			int columnCount = resultSet.getMetaData().getColumnCount();
			retrievers = new ColumnValueRetriever[columnCount];

			Map<Integer, ColumnValueRetriever> valueRetrieverMap = getValueRetrieverMap();

			for (int fieldIndex = 0; fieldIndex < columnCount; fieldIndex++)
			{
				int sqlType = resultSet.getMetaData().getColumnType(fieldIndex + 1);
				ColumnValueRetriever retriever = valueRetrieverMap.get(sqlType);
				// Unmapped types, including vendor-specific codes, fall back to reading the column
				// as a string.
				if (retriever == null) { retriever = UnknownValueRetriever.getInstance(); }

				retrievers[fieldIndex] = retriever;
			}

			this.retrievers = retrievers;
		}

		return retrievers;
	}

	private static Map<Integer, ColumnValueRetriever> getValueRetrieverMap()
	{
		Map<Integer, ColumnValueRetriever> map = ResultSetDataSupplier.sqlValueRetrieverMap;
		// First attempt to read the value map with memory barrier semantics
		if (map == null)
		{
			// Second attempt to read the value map synchronizing on the class and again with
			// memory barrier semantics
			synchronized (ResultSetDataSupplier.class)
			{
				if ((map = ResultSetDataSupplier.sqlValueRetrieverMap) == null)
				{
					// The map is filled completely before it is assigned to the volatile field, so
					// no thread can see a partly filled map.
					map = new HashMap<Integer, ColumnValueRetriever>();
					registerValueRetrievers(map);
					ResultSetDataSupplier.sqlValueRetrieverMap = map;
				}
			}
		}

		return map;
	}

	/**
	 * Maps java.sql.Types codes to retrievers; several codes share a retriever class, but each
	 * entry gets its own instance. BIGINT, NUMERIC and DECIMAL are read as BigDecimal, FLOAT and
	 * DOUBLE as double, the date and time types as Timestamp, LONGVARBINARY as Blob and NCLOB as a
	 * string.
	 */
	private static void registerValueRetrievers(Map<Integer, ColumnValueRetriever> valueRetrieverMap)
	{
		valueRetrieverMap.put(Types.BIT, new BooleanValueRetriever());
		valueRetrieverMap.put(Types.TINYINT, new ByteValueRetriever());
		valueRetrieverMap.put(Types.SMALLINT, new ShortValueRetriever());
		valueRetrieverMap.put(Types.INTEGER, new IntegerValueRetriever());
		valueRetrieverMap.put(Types.BIGINT, new BigDecimalValueRetriever());
		valueRetrieverMap.put(Types.FLOAT, new DoubleValueRetriever());
		valueRetrieverMap.put(Types.REAL, new FloatValueRetriever());
		valueRetrieverMap.put(Types.DOUBLE, new DoubleValueRetriever());
		valueRetrieverMap.put(Types.NUMERIC, new BigDecimalValueRetriever());
		valueRetrieverMap.put(Types.DECIMAL, new BigDecimalValueRetriever());
		valueRetrieverMap.put(Types.CHAR, new StringValueRetriever());
		valueRetrieverMap.put(Types.VARCHAR, new StringValueRetriever());
		valueRetrieverMap.put(Types.LONGVARCHAR, new StringValueRetriever());
		valueRetrieverMap.put(Types.DATE, new DateValueRetriever());
		valueRetrieverMap.put(Types.TIME, new DateValueRetriever());
		valueRetrieverMap.put(Types.TIMESTAMP, new DateValueRetriever());
		valueRetrieverMap.put(Types.BINARY, new BytesValueRetriever());
		valueRetrieverMap.put(Types.VARBINARY, new BytesValueRetriever());
		valueRetrieverMap.put(Types.LONGVARBINARY, new BlobValueRetriever());
		valueRetrieverMap.put(Types.OTHER, new StringValueRetriever());
		valueRetrieverMap.put(Types.BLOB, new BlobValueRetriever());
		valueRetrieverMap.put(Types.CLOB, new ClobValueRetriever());
		valueRetrieverMap.put(Types.BOOLEAN, new BooleanValueRetriever());
		valueRetrieverMap.put(Types.NCHAR, new StringValueRetriever());
		valueRetrieverMap.put(Types.NVARCHAR, new StringValueRetriever());
		valueRetrieverMap.put(Types.LONGNVARCHAR, new StringValueRetriever());
		valueRetrieverMap.put(Types.NCLOB, new StringValueRetriever());
	}
}
