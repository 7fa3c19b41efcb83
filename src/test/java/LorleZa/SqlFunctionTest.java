/*
 * Checks two SQL functions. PowerFunction evaluates with argument conversion and arity checks.
 * UtcTimeFunction rewrites a zero-argument UTC_TIME call into FORMAT(SYSUTCDATETIME(), 'HH:mm:ss')
 * and keeps any qualifier.
 */
package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlFunctionTest {

    @Test
    void powerConvertsItsArgumentsAndRefusesWrongCounts() throws Exception {
        PowerFunction power = new PowerFunction();
        // Integer arguments still give a Double result.
        assertEquals(1024.0, power.evaluate(null, new Object[] {2, 10}));
        // The String "2" and the Long 3 are converted, giving 2^3 = 8.0.
        assertEquals(8.0, power.evaluate(null, new Object[] {"2", 3L}));
        // The unparseable "x" acts as exponent 0, since 2^e = 1.0 only for e = 0.
        assertEquals(1.0, power.evaluate(null, new Object[] {2, "x"}));
        // A null base or exponent gives null instead of an exception.
        assertNull(power.evaluate(null, new Object[] {null, 3}));
        assertNull(power.evaluate(null, new Object[] {2, null}));
        // Exactly two arguments are required, and both fewer and more throw.
        assertThrows(IllegalArgumentException.class, () -> power.evaluate(null, new Object[] {2}));
        assertThrows(IllegalArgumentException.class, () -> power.evaluate(null, new Object[] {2, 3, 4}));
    }

    @Test
    void utcTimeBecomesFormatOfSysUtcDateTime() throws Exception {
        UtcTimeFunction rewriter = new UtcTimeFunction();
        FunctionCall plain = new FunctionCall("utc_time", new ExpressionList<Expression>());
        // The name matches regardless of case, as both utc_time and UTC_TIME match.
        assertTrue(rewriter.matches(plain));
        FunctionCall format = (FunctionCall) rewriter.rewrite(plain);
        assertEquals("FORMAT", format.getName());
        assertEquals(2, format.getArguments().size());
        assertEquals("SYSUTCDATETIME", ((FunctionCall) format.getArguments().get(0)).getName());
        // The second argument prints as a quoted string literal.
        assertEquals("'HH:mm:ss'", format.getArguments().get(1).toString());
        FunctionCall qualified = new FunctionCall("UTC_TIME", "dbo", new ExpressionList<Expression>());
        assertTrue(rewriter.matches(qualified));
        FunctionCall rewritten = (FunctionCall) rewriter.rewrite(qualified);
        assertEquals("dbo", rewritten.getQualifier());
        assertEquals("FORMAT", rewritten.getName());

        ExpressionList<Expression> one = new ExpressionList<Expression>();
        one.add(new ConstantValue(ValueType.STRING, "1"));
        // Any argument stops the match.
        assertFalse(rewriter.matches(new FunctionCall("UTC_TIME", one)));
        FunctionCall other = new FunctionCall("UTC_DATE", new ExpressionList<Expression>());
        assertFalse(rewriter.matches(other));
        // A call that doesn't match comes back as the very same instance.
        assertSame(other, rewriter.rewrite(other));
    }
}
