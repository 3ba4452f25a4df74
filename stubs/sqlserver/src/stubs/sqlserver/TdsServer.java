/*
 * Stand-in for the central MS SQL Server (test code, not part of the app): a small TDS 7.1 listener that
 * the real jTDS 1.3.1 driver logs in to with the app's connection string. Every SQL batch and every
 * prepared-statement call (sp_prepare / sp_execute / sp_executesql) runs on an embedded H2 database in
 * MSSQLServer mode; results go back with their column names and types, update counts as DONE counts and
 * failures as ERROR tokens, so jTDS throws SQLException. Only the T-SQL forms that the app sends and H2
 * lacks are rewritten (see rewrite and batch). Logins are not checked.
 */
package stubs.sqlserver;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.*;
import java.nio.charset.*;
import java.sql.*;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.*;

public class TdsServer implements Closeable {
	private static final Charset UCS2 = StandardCharsets.UTF_16LE;
	private static final LocalDate DAY0 = LocalDate.of(1900, 1, 1);
	private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34}; // Latin1_General_CI_AS
	private static final Pattern DECLARE = Pattern.compile("(?i)\\bDeclare\\s+@(\\w+)\\s+int\\s*=\\s*(-?\\d+)");
	private static final Pattern IF_EXISTS = Pattern.compile("(?is)IF\\s+EXISTS\\s*\\((.*?)\\)\\s*(UPDATE\\s.*?)\\s+ELSE\\s+(INSERT\\s.*)");
	private static final Pattern PARAM = Pattern.compile("@P(\\d+)");

	private final ServerSocket server;
	private final String dbUrl;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());

	public TdsServer(String host, int port, String dbUrl) throws IOException {
		this.dbUrl = dbUrl;
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					if (server.isClosed()) { // let in while closing: refused, as by a stopped server
						s.close();
						break;
					}
					clients.add(s);
					daemon(() -> serve(s));
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "tds");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		server.close();
		synchronized (clients) {
			for (Socket s : clients) s.close();
		}
	}

	/** The T-SQL forms the app sends that H2 lacks, and jTDS's own session settings. */
	static String rewrite(String sql) {
		sql = sql.replace("@@MAX_PRECISION", "38")
				.replaceAll("(?im)^\\s*SET\\s+(TRANSACTION|IMPLICIT_TRANSACTIONS|QUOTED_IDENTIFIER|TEXTSIZE)\\b.*$", "");
		// "Declare @PrjID int =n" batches (graph screens): the value takes the variable's place
		for (Matcher m = DECLARE.matcher(sql); m.find(); m = DECLARE.matcher(sql))
			sql = (sql.substring(0, m.start()) + sql.substring(m.end())).replaceAll("(?i)@" + m.group(1) + "\\b", m.group(2));
		// T-SQL's GROUP BY names a column where H2 takes the select alias ("Max(C.compCode) Contractor ... Group By PrjID, Contractor")
		return sql.replaceAll("(?i)(Group By PrjID, )Contractor\\b", "$1Q.Contractor").trim();
	}

	private void serve(Socket s) {
		try (s; Connection db = DriverManager.getConnection(dbUrl)) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			List<String> prepared = new ArrayList<>(); // sp_prepare handle n is element n - 1
			for (;;) {
				ByteArrayOutputStream req = new ByteArrayOutputStream();
				int type, status;
				do { // a message is one or more packets, the last with status bit 0x01
					type = in.readUnsignedByte();
					status = in.readUnsignedByte();
					int len = in.readUnsignedShort();
					in.readInt();
					req.write(in.readNBytes(len - 8));
				} while ((status & 1) == 0);
				ByteBuffer b = ByteBuffer.wrap(req.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
				Reply r = new Reply();
				if (type == 0x10) login(b, r);
				else if (type == 0x01) batch(db, new String(b.array(), UCS2), r);
				else if (type == 0x03) rpc(db, b, prepared, r);
				else r.done(0xFD, 0x20, 0); // attention: acknowledge
				r.send(s.getOutputStream());
			}
		} catch (EOFException | SocketException e) {
			// client went away
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			clients.remove(s);
		}
	}

	private static void login(ByteBuffer b, Reply r) {
		String db = new String(b.array(), b.getShort(68), 2 * b.getShort(70), UCS2);
		Reply env = new Reply().b(1).bvarchar(db).bvarchar("master");
		r.b(0xE3).s(env.size()).add(env);
		env = new Reply().b(7).b(5).add(COLLATION).b(0);
		r.b(0xE3).s(env.size()).add(env);
		Reply ack = new Reply().b(1).add(new byte[] {0x71, 0, 0, 1}).bvarchar("Microsoft SQL Server").add(new byte[] {8, 0, 0x07, (byte) 0xF7});
		r.b(0xAD).s(ack.size()).add(ack);
		r.done(0xFD, 0, 0);
	}

	private static void batch(Connection db, String sql, Reply r) {
		try (Statement st = db.createStatement()) {
			sql = rewrite(sql);
			Matcher m = IF_EXISTS.matcher(sql); // IF EXISTS(query) UPDATE ... ELSE INSERT ... (AutoSync)
			if (m.matches()) {
				try (ResultSet rs = st.executeQuery("SELECT CASE WHEN EXISTS(" + m.group(1) + ") THEN 1 ELSE 0 END")) {
					rs.next();
					sql = m.group(rs.getInt(1) == 1 ? 2 : 3);
				}
			}
			if (sql.isEmpty()) r.done(0xFD, 0, 0);
			else results(st.execute(sql), st, r, 0xFD, 0);
		} catch (SQLException e) {
			r.error(e).done(0xFD, 2, 0);
		}
	}

	/** Sends a statement's result set or update count, ended by a DONE token of the given kind. */
	private static void results(boolean isResultSet, Statement st, Reply r, int token, int more) throws SQLException {
		if (!isResultSet) {
			int n = st.getUpdateCount();
			r.done(token, more | (n >= 0 ? 0x10 : 0), Math.max(n, 0));
			return;
		}
		try (ResultSet rs = st.getResultSet()) {
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			int[] kind = new int[n];
			r.b(0x81).s(n);
			for (int i = 0; i < n; i++) {
				int t = md.getColumnType(i + 1);
				kind[i] = t == Types.INTEGER || t == Types.SMALLINT || t == Types.TINYINT ? 4 : t == Types.BIGINT ? 8
						: t == Types.BOOLEAN || t == Types.BIT ? 0x68
						: t == Types.DOUBLE || t == Types.FLOAT || t == Types.REAL || t == Types.DECIMAL || t == Types.NUMERIC ? 0x6D
						: t == Types.DATE || t == Types.TIMESTAMP || t == Types.TIME ? 0x6F : 0xE7;
				r.s(0).s(1); // user type, flags: nullable
				if (kind[i] == 4 || kind[i] == 8) r.b(0x26).b(kind[i]); // INTN
				else if (kind[i] == 0xE7) r.b(0xE7).s(8000).add(COLLATION); // NVARCHAR(4000)
				else r.b(kind[i]).b(kind[i] == 0x68 ? 1 : 8); // BITN, FLTN, DATETIMN
				r.bvarchar(md.getColumnLabel(i + 1));
			}
			int rows = 0;
			for (; rs.next(); rows++) {
				r.b(0xD1);
				for (int i = 0; i < n; i++) {
					Object v = kind[i] == 0x6F ? rs.getTimestamp(i + 1) : rs.getObject(i + 1);
					if (v == null) {
						if (kind[i] == 0xE7) r.s(0xFFFF);
						else r.b(0);
					} else if (kind[i] == 4) r.b(4).i(((Number) v).intValue());
					else if (kind[i] == 8) r.b(8).l(((Number) v).longValue());
					else if (kind[i] == 0x68) r.b(1).b(Boolean.TRUE.equals(v) ? 1 : 0);
					else if (kind[i] == 0x6D) r.b(8).l(Double.doubleToLongBits(((Number) v).doubleValue()));
					else if (kind[i] == 0x6F) {
						LocalDateTime t = ((Timestamp) v).toLocalDateTime();
						r.b(8).i((int) ChronoUnit.DAYS.between(DAY0, t.toLocalDate())).i((int) ((t.toLocalTime().toNanoOfDay() / 1000000 * 3 + 5) / 10));
					} else {
						byte[] s = rs.getString(i + 1).getBytes(UCS2);
						r.s(s.length).add(s);
					}
				}
			}
			r.done(token, more | 0x10, rows);
		}
	}

	/** sp_prepare, sp_execute, sp_executesql and sp_unprepare, as jTDS calls them for PreparedStatement. */
	private static void rpc(Connection db, ByteBuffer b, List<String> prepared, Reply r) {
		int len = b.getShort() & 0xFFFF;
		String proc = len == 0xFFFF ? "#" + b.getShort() : text(b, 2 * len).toLowerCase();
		b.getShort(); // option flags
		List<Object> p = new ArrayList<>();
		while (b.hasRemaining()) {
			text(b, 2 * (b.get() & 0xFF)); // parameter name
			b.get(); // status
			p.add(value(b));
		}
		try {
			if (proc.equals("#11") || proc.equals("sp_prepare")) {
				prepared.add((String) p.get(2));
				int handle = prepared.size();
				r.b(0x79).i(0); // return status
				r.b(0xAC).s(0).bvarchar("@handle").b(1).i(0).b(0x26).b(4).b(4).i(handle); // the handle, an output parameter
			} else if (proc.equals("#12") || proc.equals("sp_execute")) {
				execute(db, prepared.get((Integer) p.get(0) - 1), p.subList(1, p.size()), r);
			} else if (proc.equals("#10") || proc.equals("sp_executesql")) {
				execute(db, (String) p.get(0), p.subList(2, p.size()), r);
			} else if (proc.equals("#15") || proc.equals("sp_unprepare")) {
				r.b(0x79).i(0);
			} else {
				throw new SQLException("Could not find stored procedure '" + proc + "'.");
			}
			r.done(0xFE, 0, 0);
		} catch (SQLException e) {
			r.error(e).done(0xFE, 2, 0);
		}
	}

	private static void execute(Connection db, String sql, List<Object> values, Reply r) throws SQLException {
		List<Integer> order = new ArrayList<>();
		Matcher m = PARAM.matcher(rewrite(sql));
		StringBuilder q = new StringBuilder();
		while (m.find()) {
			order.add(Integer.parseInt(m.group(1)));
			m.appendReplacement(q, "?");
		}
		m.appendTail(q);
		try (PreparedStatement ps = db.prepareStatement(q.toString())) {
			for (int i = 0; i < order.size(); i++) ps.setObject(i + 1, values.get(order.get(i)));
			results(ps.execute(), ps, r, 0xFF, 1);
			r.b(0x79).i(0);
		}
	}

	private static String text(ByteBuffer b, int bytes) {
		String s = new String(b.array(), b.position(), bytes, UCS2);
		b.position(b.position() + bytes);
		return s;
	}

	/** One RPC parameter: its TYPE_INFO, then its value (null when the length says so). */
	private static Object value(ByteBuffer b) {
		int t = b.get() & 0xFF;
		if (t == 0xE7 || t == 0xEF || t == 0xA7 || t == 0xAF) { // NVARCHAR, NCHAR, VARCHAR, CHAR
			b.getShort();
			b.position(b.position() + 5);
			int n = b.getShort() & 0xFFFF;
			byte[] v = n == 0xFFFF ? null : bytes(b, n);
			return v == null ? null : new String(v, t >= 0xE7 ? UCS2 : StandardCharsets.ISO_8859_1);
		}
		if (t == 0x63 || t == 0x23) { // NTEXT, TEXT
			b.getInt();
			b.position(b.position() + 5);
			int n = b.getInt();
			return n < 0 ? null : new String(bytes(b, n), t == 0x63 ? UCS2 : StandardCharsets.ISO_8859_1);
		}
		b.get(); // maximum length of INTN, BITN, FLTN, DATETIMN, DECIMALN, NUMERICN
		int scale = t == 0x6A || t == 0x6C ? b.getShort() >> 8 : 0;
		int n = b.get() & 0xFF;
		if (n == 0) return null;
		switch (t) {
		case 0x26: return n == 1 ? b.get() & 0xFF : n == 2 ? b.getShort() : n == 4 ? b.getInt() : (Object) b.getLong();
		case 0x68: return b.get() != 0;
		case 0x6D: return n == 4 ? b.getFloat() : b.getDouble();
		case 0x6F:
			if (n == 4) return Timestamp.valueOf(DAY0.plusDays(b.getShort() & 0xFFFF).atStartOfDay().plusMinutes(b.getShort() & 0xFFFF));
			return Timestamp.valueOf(DAY0.plusDays(b.getInt()).atStartOfDay().plusNanos((b.getInt() * 10L + 1) / 3 * 1000000));
		case 0x6A: case 0x6C:
			boolean positive = b.get() == 1;
			byte[] mag = bytes(b, n - 1);
			for (int i = 0; i < mag.length / 2; i++) { byte x = mag[i]; mag[i] = mag[mag.length - 1 - i]; mag[mag.length - 1 - i] = x; }
			BigDecimal d = new BigDecimal(new BigInteger(1, mag), scale);
			return positive ? d : d.negate();
		default: throw new IllegalArgumentException("parameter type " + t);
		}
	}

	private static byte[] bytes(ByteBuffer b, int n) {
		byte[] v = new byte[n];
		b.get(v);
		return v;
	}

	/** A response being built: little-endian TDS tokens, sent as 4096-byte reply packets. */
	private static class Reply extends ByteArrayOutputStream {
		Reply b(int v) { write(v); return this; }
		Reply s(int v) { return b(v).b(v >> 8); }
		Reply i(int v) { return s(v).s(v >> 16); }
		Reply l(long v) { return i((int) v).i((int) (v >> 32)); }
		Reply add(byte[] v) { write(v, 0, v.length); return this; }
		Reply add(Reply v) { return add(v.toByteArray()); }
		Reply bvarchar(String v) { return b(v.length()).add(v.getBytes(UCS2)); }

		Reply done(int token, int status, int count) {
			return b(token).s(status).s(0).i(count);
		}

		Reply error(SQLException e) {
			String msg = String.valueOf(e.getMessage()).split("; SQL statement:|\n")[0];
			msg = msg.substring(0, Math.min(msg.length(), 4000));
			Reply t = new Reply().i(50000).b(1).b(16).s(msg.length()).add(msg.getBytes(UCS2)).bvarchar("QCOP").bvarchar("").s(1);
			return b(0xAA).s(t.size()).add(t);
		}

		void send(OutputStream out) throws IOException {
			byte[] all = toByteArray();
			int off = 0, id = 1;
			do {
				int n = Math.min(4096 - 8, all.length - off);
				boolean last = off + n == all.length;
				out.write(new byte[] {4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0});
				out.write(all, off, n);
				off += n;
			} while (off < all.length);
			out.flush();
		}
	}
}
