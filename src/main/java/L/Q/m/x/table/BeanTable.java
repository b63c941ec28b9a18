/*
 * Maps a bean class made of int, long and String fields to one SQLite table, and builds SQL text
 * for create, insert, query, update and delete by concatenation, writing values as literals. The
 * constructor reads the fields by reflection, puts the primary key column at index 0, and writes
 * each column's index into the matching field of the public instance, so callers name a column by
 * passing instance.field. Conditions and update pairs are flat lists of such ids and values, and
 * toInt turns an id back into an index into columns. Column subclasses supply each field type's
 * SQL type, literal form and cursor reading.
 */
package L.Q.m.x.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class BeanTable<T> {

    // 各字段值为对应列的序号，可用作列 id
    public T instance;

    private String tableName;
    /**
     * Index 0 is the primary key; the rest follow the order getDeclaredFields returned, with
     * static fields skipped.
     */
    private Column[] columns;
    private Class<T> beanClass;
    private Logger logger;

    /**
     * A null or empty primaryKeyName means the field named id. The bean needs a no-argument
     * constructor, because newInstance is used here and again for every queried row.
     */
    public BeanTable(Class<T> beanClass, String primaryKeyName) {
        this.beanClass = beanClass;

        if (TextUtils.isEmpty(primaryKeyName)) {
            primaryKeyName = "id";
        }

        Field[] declaredFields = beanClass.getDeclaredFields();

        // Counted before the loop below skips static fields.
        if (declaredFields.length < 2) {
            throw new IllegalArgumentException("No enough field:" + beanClass);
        }

        try {
            instance = beanClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        List<Column> cols = new ArrayList<>(declaredFields.length);
        Column primaryColumn = null;

        for (Field field : declaredFields) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            // The field with the key's name becomes primary; every other non-static field becomes
            // an ordinary column in the order seen.
            if (primaryColumn == null && TextUtils.equals(primaryKeyName, field.getName())) {
                primaryColumn = createColumn(field, true);
            } else {
                Column column = createColumn(field, false);
                cols.add(column);
            }
        }

        if (primaryColumn == null) {
            throw new IllegalArgumentException("Not primary field.");
        }

        // One slot more than cols, for the primary key. Example: fields id (long), name (String)
        // and version (int), seen in that order, give instance.id=0, instance.name="1" and
        // instance.version=2.
        columns = new Column[cols.size() + 1];

        columns[0] = primaryColumn;
        primaryColumn.setFromInt(instance, 0);

        for (int i = 0; i < cols.size(); i++) {
            Column column = cols.get(i);
            columns[i + 1] = column;
            column.setFromInt(instance, i + 1);
        }

        // Example: PluginInfo becomes PLUGIN_INFO.
        tableName = toUpperSnakeCase(beanClass.getSimpleName());

        logger = new Logger("BeanTable|" + beanClass.getSimpleName());
    }

    /**
     * Accepts the forms setFromInt leaves in instance: Integer from int fields, Long from long
     * fields, and decimal text from String fields, so "2" gives 2. Anything else, null included,
     * throws.
     */
    private static int toInt(Object columnId) {
        if (columnId instanceof Integer) {
            return (int) columnId;
        } else if (columnId instanceof Long) {
            return (int) ((long) columnId);
        } else if (columnId instanceof String) {
            return Integer.parseInt((String) columnId);
        } else {
            throw new IllegalArgumentException("Unsupported columnId:" + columnId);
        }
    }

    /**
     * Any other field type, boxed Integer included, makes the constructor throw.
     */
    private static Column createColumn(Field field, boolean primary) {
        Class<?> type = field.getType();
        if (type == int.class) {
            return new IntColumn(field, primary);
        } else if (type == long.class) {
            return new LongColumn(field, primary);
        } else if (type == String.class) {
            return new TextColumn(field, primary);
        } else {
            throw new IllegalArgumentException("Unsupported field type:" + type);
        }
    }

    /**
     * Splits before each run of capitals and upper-cases the parts. Example: "modTime" records
     * index 3 and gives "MOD_TIME", and "PluginInfo" records 0 and 6 and gives "PLUGIN_INFO". A
     * run counts once, so "URLData" records only 0 and gives "URLDATA".
     */
    private static String toUpperSnakeCase(String str) {
        List<Integer> indexList = new ArrayList<>(3);
        // 查找大写
        boolean findUpper = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            boolean curUpper = Character.isUpperCase(c);
            if (findUpper) {
                if (!curUpper) {
                    findUpper = false;
                }
            } else {
                if (curUpper) {
                    findUpper = true;
                    indexList.add(i);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        int prev = 0;
        for (int index : indexList) {
            // Skips an empty part, so a capital at index 0 adds no leading underscore.
            if (index - prev > 0) {
                builder.append(str.substring(prev, index).toUpperCase());
                builder.append("_");
            }
            prev = index;
        }
        builder.append(str.substring(prev).toUpperCase());
        return builder.toString();
    }

    /**
     * Leaves the primary key out so SQLite picks it.
     */
    public long insert(SQLiteDatabase db, T bean) {
        return insert(db, bean, false);
    }

    /**
     * 插入对象
     *
     * @param db    数据库
     * @param bean  待插入对象
     * @param reuse 是否复用主键
     * @return 插入的对象的主键
     */
    public long insert(SQLiteDatabase db, T bean, boolean reuse) {
        // 生成 INSERT 语句
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ");
        builder.append('`').append(tableName).append('`');
        builder.append('(');
        Column primaryColumn = columns[0];
        int startIndex;
        // With reuse the bean's own key value is written. Otherwise the key column is left out,
        // SQLite assigns the rowid, and the list starts at columns[1].
        if (reuse) {
            primaryColumn.appendName(builder);
            startIndex = 1;
        } else {
            columns[1].appendName(builder);
            startIndex = 2;
        }
        for (int i = startIndex; i < columns.length; i++) {
            builder.append(',');
            Column column = columns[i];
            column.appendName(builder);
        }
        builder.append(")");

        builder.append(" VALUES(");
        // Must use the same start as the column list above so that each value lines up with its
        // name.
        if (reuse) {
            builder.append(primaryColumn.formatValue(bean));
            startIndex = 1;
        } else {
            builder.append(columns[1].formatValue(bean));
            startIndex = 2;
        }
        for (int i = startIndex; i < columns.length; i++) {
            builder.append(',');
            Column column = columns[i];
            builder.append(column.formatValue(bean));
        }
        builder.append(")");

        String sql = builder.toString();

        db.execSQL(sql);
        logger.debug("execSql: " + sql);

        // LAST_INSERT_ROWID() is per connection, and the FROM clause yields one identical row per
        // table row; the table holds at least the new row, so the first row is read.
        String queryLastId = String.format("SELECT LAST_INSERT_ROWID() FROM `%s`", tableName);
        // 查询最后插入的行 ROWID
        Cursor cursor = db.rawQuery(queryLastId, null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }

    /**
     * Example for a class Note with a long id and a String text: CREATE TABLE 'NOTE'('ID' INTEGER
     * PRIMARY KEY AUTOINCREMENT,'TEXT' TEXT). No IF NOT EXISTS is written, so execSQL throws when
     * the table already exists.
     */
    public void createTable(SQLiteDatabase db, boolean autoIncrement) {
        // 生成建表语句
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append('\'').append(tableName).append('\'');
        builder.append("(");
        columns[0].appendDefinition(builder);
        // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, which an int or long key
        // gives but a String key does not.
        if (autoIncrement) {
            builder.append(" AUTOINCREMENT");
        }
        for (int i = 1; i < columns.length; i++) {
            builder.append(',');
            columns[i].appendDefinition(builder);
        }
        builder.append(")");

        String sql = builder.toString();

        logger.debug("execSql: " + sql);
        db.execSQL(sql);
    }

    /**
     * 查询数据
     *
     * @param db         数据库
     * @param limit      最多返回结果
     * @param conditions 条件查询的筛选条件
     * @return 数据集合，为空时返回 null
     */
    public List<T> query(SQLiteDatabase db, int limit, int offset, Object... conditions) {
        return query(db, null, limit, offset, conditions);
    }

    /**
     * 查询数据
     *
     * @param db         数据库
     * @param orderBy    排序方式
     * @param limit      最多返回结果
     * @param conditions 条件查询的筛选条件
     * @return 数据集合，为空时返回 null
     */
    public List<T> query(SQLiteDatabase db, OrderBy orderBy, int limit, int offset, Object... conditions) {
        // conditions are flat (column id, value) pairs joined with AND. A limit or offset of 0 or
        // less is left out, but an offset alone takes LIMIT -1.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ");
        builder.append('`').append(tableName).append('`');
        builder.append(' ');

        // Example: migrate's call with (instance.name, "a") and limit 1 gives SELECT * FROM
        // `PLUGIN_INFO` WHERE `NAME`='a' LIMIT 1.
        appendWhere(builder, conditions);

        if (orderBy != null) {
            orderBy.appendTo(this, builder);
        }

        if (limit > 0) {
            builder.append(" LIMIT ").append(limit);
        }

        if (offset > 0) {
            // SQLite takes OFFSET only after a LIMIT, and -1 means no limit.
            if (limit <= 0) {
                builder.append(" LIMIT -1");
            }
            builder.append(" OFFSET ").append(offset);
        }

        String sql = builder.toString();
        // 获取查询的结果集
        Cursor cursor = db.rawQuery(sql, null);
        logger.debug("rawQuery: " + sql);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // 将 cursor 光标移动到第一行数据
                    cursor.moveToFirst();
                    // 创建存储数据库结果集的 List 数据
                    List<T> beans = new ArrayList<>(cursor.getCount());
                    // 获取每个字段对应的数据库列序号
                    int[] columnIndexes = readColumnIndexes(cursor, columns);
                    do {
                        // 创建实现类的对象
                        T bean = beanClass.newInstance();
                        // 为对象中的字段反射赋值
                        for (int i = 0; i < columns.length; i++) {
                            // 获取从数据库中获取的属性值
                            columns[i].readFromCursor(bean, columnIndexes[i], cursor);
                        }
                        // 将对象添加到数据结果集中
                        beans.add(bean);
                    } while (cursor.moveToNext());
                    // 返回数据集合
                    return beans;
                }
            } catch (Exception e) {
                // Swallowed, so the method returns null, the same as for no rows.
                e.printStackTrace();
            } finally {
                // 关闭结果集
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 更新某个 ID 的字段信息
     *
     * @param db    数据库
     * @param id    更新的 ID
     * @param pairs 需要更新的字段
     */
    public void update(SQLiteDatabase db, Object id, Object... pairs) {
        // pairs alternate column id and value and need an even length, since buildUpdate reads
        // pairs[i + 1]. Example: update(db, 5, instance.version, 3) gives UPDATE `T` SET
        // `VERSION`=3 WHERE `ID`=5.
        if (pairs != null && pairs.length > 0) {
            StringBuilder builder = buildUpdate(pairs);
            builder.append(" WHERE ");
            columns[0].appendEquals(builder, id);
            String sql = builder.toString();

            db.execSQL(sql);
            logger.debug("execSql: " + sql);
        } else {
            throw new IllegalArgumentException("Need values");
        }
    }

    /**
     * 删除满足条件的数据
     *
     * @param db         数据库
     * @param conditions 删除的筛选条件
     */
    public void delete(SQLiteDatabase db, Object... conditions) {
        // With no conditions no WHERE is written, so every row is deleted.
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ");
        builder.append('`').append(tableName).append('`');
        builder.append(' ');
        appendWhere(builder, conditions);

        String sql = builder.toString();
        db.execSQL(sql);
        logger.debug("execSql: " + sql);
    }

    /**
     * An id outside 0 to columns.length - 1 throws ArrayIndexOutOfBoundsException.
     */
    private Column columnFor(Object columnId) {
        int id = toInt(columnId);
        return columns[id];
    }

    /**
     * Looked up by name because SELECT * order need not match the columns array.
     */
    private static int[] readColumnIndexes(Cursor cursor, Column[] columns) {
        int[] columnIndexes = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            int columnIndex = cursor.getColumnIndex(columns[i].columnName);
            columnIndexes[i] = columnIndex;
        }
        return columnIndexes;
    }

    /**
     * A null or empty array adds nothing, and an odd length throws. Example: (1, "a", 2, null) for
     * columns named A and B gives WHERE `A`='a' AND `B` IS NULL.
     */
    private void appendWhere(StringBuilder builder, Object[] conditions) {
        if (conditions != null && conditions.length > 0) {
            builder.append(" WHERE ");
            appendCondition(builder, conditions, 0);

            for (int i = 2; i < conditions.length; i += 2) {
                builder.append(" AND ");
                appendCondition(builder, conditions, i);
            }
        }
    }

    /**
     * The value's kind picks the SQL. A Criterion writes its own clause, and arrays become IN
     * (...). null becomes IS NULL, and anything else becomes =literal. int[] and long[] elements
     * are written as plain numbers whatever the column type. An empty array appends 0, which
     * matches no row.
     */
    private void appendCondition(StringBuilder builder, Object[] conditions, int start) {
        Column column = columnFor(conditions[start]);
        Object values = conditions[start + 1];
        if (values instanceof Criterion) {
            ((Criterion) values).appendTo(builder, column);
        } else if (values instanceof Object[]) {
            column.appendIn(builder, (Object[]) values);
        } else if (values instanceof long[]) {
            column.appendIn(builder, (long[]) values);
        } else if (values instanceof int[]) {
            column.appendIn(builder, (int[]) values);
        } else {
            column.appendIsEquals(builder, values);
        }
    }

    /**
     * A null value becomes =NULL, which in SET stores NULL, unlike the IS NULL that conditions
     * need.
     */
    private StringBuilder buildUpdate(Object[] pairs) {
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ");
        builder.append('`').append(tableName).append('`');
        builder.append(' ');
        builder.append("SET ");
        columnFor(pairs[0]).appendEquals(builder, pairs[1]);

        for (int i = 2; i < pairs.length; i += 2) {
            builder.append(',');
            columnFor(pairs[i]).appendEquals(builder, pairs[i + 1]);
        }
        return builder;
    }

    /**
     * The operator text goes between the column name and the literal as given. Example:
     * whereEquals(">", 5) used as the value for a long column VERSION gives `VERSION` > 5.
     */
    public Criterion whereEquals(final String operator, final Object value) {
        return new Criterion() {
            @Override
            public void appendTo(StringBuilder builder, Column column) {
                column.appendName(builder);
                String sqlValue = column.toSqlLiteral(value);
                builder.append(' ').append(operator).append(' ').append(sqlValue);
            }
        };
    }

    public interface Criterion {

        void appendTo(StringBuilder builder, Column column);
    }

    /**
     * direction is appended once, after the last column, so in SQL it applies only to that column.
     * Example: by(1, 2).asc() gives ORDER BY `A`,`B` ASC.
     */
    public static class OrderBy {
        private Object[] values;
        private String direction;

        public OrderBy by(Object... values) {
            this.values = values;
            return this;
        }

        public OrderBy asc() {
            this.direction = "ASC";
            return this;
        }

        final void appendTo(BeanTable beanTable, StringBuilder builder) {
            if (values == null || values.length == 0) {
                return;
            }
            builder.append(" ORDER BY ");
            beanTable.columnFor(values[0]).appendName(builder);
            for (int i = 1; i < values.length; i++) {
                builder.append(',');
                beanTable.columnFor(values[i]).appendName(builder);
            }
            if (direction != null) {
                builder.append(' ').append(direction);
            }
        }
    }

    static final class TextColumn extends Column {

        TextColumn(Field field, boolean primary) {
            super(field, primary);
            sqlType = "TEXT";
        }

        @Override
        final String formatValue(Object instance) {
            try {
                String value = (String) field.get(instance);
                if (value == null) {
                    return "NULL";
                } else {
                    if (value.length() == 0) {
                        return "''";
                    }
                    // Doubles each single quote, the SQL escape, then wraps the text in quotes:
                    // it's becomes 'it''s'.
                    StringBuilder builder = new StringBuilder(value.replace("'", "''"));
                    return builder.insert(0, '\'').append('\'').toString();
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        final void setFromInt(Object instance, int val) {
            try {
                // A String field holds its column id as decimal text, which toInt parses back.
                field.set(instance, String.valueOf(val));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        final void readFromCursor(Object instance, int idx, Cursor cursor) {
            String val = cursor.getString(idx);
            try {
                field.set(instance, val);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        final String toSqlLiteral(Object value) {
            String str = (String) value;
            if (str == null) {
                return "NULL";
            } else {
                if (str.length() == 0) {
                    return "''";
                }
                StringBuilder builder = new StringBuilder(str.replace("'", "''"));
                return builder.insert(0, '\'').append('\'').toString();
            }
        }
    }

    static final class LongColumn extends Column {

        LongColumn(Field field, boolean primary) {
            super(field, primary);
            // A key typed INTEGER becomes SQLite's rowid alias and can take AUTOINCREMENT; other
            // long columns use BIGINT, which SQLite also stores with integer affinity.
            sqlType = primary ? "INTEGER" : "BIGINT";
        }

        @Override
        final String formatValue(Object instance) {
            try {
                return String.valueOf(field.getLong(instance));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        final void setFromInt(Object instance, int val) {
            try {
                field.setLong(instance, val);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        final void readFromCursor(Object instance, int idx, Cursor cursor) {
            long val = cursor.getLong(idx);
            try {
                field.setLong(instance, val);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        final String toSqlLiteral(Object value) {
            // Written with String.valueOf and no quotes, so a String value goes into the SQL
            // exactly as given.
            return String.valueOf(value);
        }
    }

    static final class IntColumn extends Column {

        IntColumn(Field field, boolean primary) {
            super(field, primary);
            sqlType = "INTEGER";
        }

        @Override
        final String formatValue(Object instance) {
            try {
                return String.valueOf(field.getInt(instance));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        final void setFromInt(Object instance, int val) {
            try {
                field.setInt(instance, val);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        final void readFromCursor(Object instance, int idx, Cursor cursor) {
            int val = cursor.getInt(idx);
            try {
                field.setInt(instance, val);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        final String toSqlLiteral(Object value) {
            return String.valueOf(value);
        }
    }

    /**
     * The column name is the field name in upper snake case, for example creTime gives CRE_TIME.
     */
    static abstract class Column {

        Field field;
        String columnName;
        String sqlType;
        boolean primary;

        Column(Field field, boolean primary) {
            this.field = field;
            this.primary = primary;
            // Lets private bean fields be read and set by reflection.
            field.setAccessible(true);
            columnName = toUpperSnakeCase(field.getName());
        }

        /**
         * Writes for example 'NAME' TEXT, or 'ID' INTEGER PRIMARY KEY for the key column, using
         * single quotes where appendName uses backticks.
         */
        final void appendDefinition(StringBuilder builder) {
            builder.append('\'')
                    .append(columnName)
                    .append('\'')
                    .append(' ')
                    .append(sqlType);

            if (primary) {
                builder.append(' ').append("PRIMARY KEY");
            }
        }

        final void appendEquals(StringBuilder builder, Object value) {
            this.appendName(builder);
            if (value == null) {
                builder.append("=NULL");
            } else {
                builder.append("=").append(toSqlLiteral(value));
            }
        }

        final void appendIn(StringBuilder builder, int[] ids) {
            if (ids == null || ids.length <= 0) {
                // An empty list matches no row.
                builder.append('0');
                return;
            }
            // Example: {3, 7} on a column named ID gives `ID` IN (3,7).
            this.appendName(builder);
            builder.append(" IN (");
            builder.append(String.valueOf(ids[0]));
            for (int i = 1; i < ids.length; i++) {
                builder.append(',').append(String.valueOf(ids[i]));
            }
            builder.append(")");
        }

        final void appendIn(StringBuilder builder, long[] ids) {
            if (ids == null || ids.length <= 0) {
                // An empty list matches no row.
                builder.append('0');
                return;
            }
            this.appendName(builder);
            builder.append(" IN (");
            builder.append(String.valueOf(ids[0]));
            for (int i = 1; i < ids.length; i++) {
                builder.append(',').append(String.valueOf(ids[i]));
            }
            builder.append(")");
        }

        /**
         * Each element goes through toSqlLiteral, so strings are quoted and escaped, unlike the
         * number arrays.
         */
        final void appendIn(StringBuilder builder, Object[] values) {
            if (values == null || values.length <= 0) {
                // An empty list matches no row.
                builder.append('0');
                return;
            }
            this.appendName(builder);
            builder.append(" IN (");
            builder.append(toSqlLiteral(values[0]));
            for (int i = 1; i < values.length; i++) {
                builder.append(',').append(toSqlLiteral(values[i]));
            }
            builder.append(")");
        }

        final void appendName(StringBuilder builder) {
            builder.append('`')
                    .append(columnName)
                    .append('`');
        }

        /**
         * Used for conditions, where =NULL never matches, so null becomes IS NULL.
         */
        final void appendIsEquals(StringBuilder builder, Object value) {
            this.appendName(builder);
            if (value == null) {
                builder.append(" IS NULL");
            } else {
                builder.append("=").append(toSqlLiteral(value));
            }
        }

        /**
         * Reads this column's field from the bean and returns it as an SQL literal for insert.
         */
        abstract String formatValue(Object instance);

        /**
         * Called only from the constructor, on instance, to store the column's index.
         */
        abstract void setFromInt(Object instance, int val);

        abstract void readFromCursor(Object instance, int idx, Cursor cursor);

        abstract String toSqlLiteral(Object value);
    }
}
