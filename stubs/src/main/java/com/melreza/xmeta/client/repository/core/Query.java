/*
 * Stand-in for the metadata repository's query engine: parses the query-language subset the
 * project writes and evaluates it over the stored objects (and, for XMetaCore::XQMClass, over the
 * EClasses of the registered packages):
 *   select <item>, ... from <alias> in [Pkg::]Class | XMetaCore::XQMClass [, <alias> in <alias>->Ref] ...
 *     [where <condition>] [order by <item> [asc|desc], ...]
 * Items: alias, alias.Attr, alias->Ref.Attr (any depth), rid(..), classname(..), upper(..),
 * literals ('..', "..", integers, true, false, null) and :parameters. Conditions: = <> != < <= > >=
 * like (% _ and backslash escapes), and, or, not, parentheses. Feature names match exactly, else
 * without regard to case; a multi-valued reference makes a path, range or comparison go over each
 * element.
 */
package com.melreza.xmeta.client.repository.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;

import com.melreza.xmeta.client.repository.query.ICompiledQuery;
import com.melreza.xmeta.client.repository.query.IQueryResult;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.usage.InvalidQueryException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;

class Query implements ICompiledQuery
{
    private static final int IDENT = 0;
    private static final int STRING = 1;
    private static final int NUMBER = 2;
    private static final int PARAM = 3;
    private static final int SYMBOL = 4;
    private static final int END = 5;

    private static final int LITERAL = 0;
    private static final int PARAMETER = 1;
    private static final int PATH = 2;
    private static final int FUNCTION = 3;
    private static final int COMPARE = 4;
    private static final int AND = 5;
    private static final int OR = 6;
    private static final int NOT = 7;

    private static final String OPERATORS = " = <> != < <= > >= ";

    private Store store_;
    private String text_;
    private String nsURI_;
    private List tokens_ = new ArrayList();
    private int pos_ = 0;

    private List select_ = new ArrayList();
    private List ranges_ = new ArrayList();
    private Node where_ = null;
    private List orderBy_ = new ArrayList();
    private List descending_ = new ArrayList();
    private HashSet aliases_ = new HashSet();
    private List paths_ = new ArrayList();
    private HashSet parameters_ = new HashSet();
    private HashMap patterns_ = new HashMap();

    Query(Store store, String text, String nsURI) throws InvalidQueryException
    {
        store_ = store;
        text_ = text;
        nsURI_ = nsURI;
        if (text == null)
        {
            throw new InvalidQueryException("No query text");
        }
        tokenize();
        parse();
    }

    public IQueryResult execute(Map parameters) throws ServiceException, InvalidUsageException
    {
        Map values = parameters == null ? new HashMap() : parameters;
        for (Iterator it = parameters_.iterator(); it.hasNext();)
        {
            String name = (String) it.next();
            if (!values.containsKey(name))
            {
                throw error("No value for the parameter :" + name);
            }
        }
        List found = new ArrayList();
        synchronized (store_)
        {
            List objects = null;
            List[] candidates = new List[ranges_.size()];
            for (int i = 0; i < candidates.length; i++)
            {
                Range range = (Range) ranges_.get(i);
                if (range.meta)
                {
                    candidates[i] = new ArrayList();
                    for (Iterator it = packages().iterator(); it.hasNext();)
                    {
                        for (Iterator c = ((EPackage) it.next()).getEClassifiers().iterator(); c.hasNext();)
                        {
                            Object classifier = c.next();
                            if (classifier instanceof EClass)
                            {
                                candidates[i].add(classifier);
                            }
                        }
                    }
                }
                else if (range.eClass != null)
                {
                    if (objects == null)
                    {
                        objects = store_.objects();
                    }
                    candidates[i] = new ArrayList();
                    for (Iterator it = objects.iterator(); it.hasNext();)
                    {
                        EObject eObject = (EObject) it.next();
                        if (range.eClass.isSuperTypeOf(eObject.eClass()))
                        {
                            candidates[i].add(eObject);
                        }
                    }
                }
            }
            bind(0, new HashMap(), values, candidates, found);
        }
        if (!orderBy_.isEmpty())
        {
            Collections.sort(found, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    Object[] keys1 = (Object[]) ((Object[]) o1)[1];
                    Object[] keys2 = (Object[]) ((Object[]) o2)[1];
                    for (int i = 0; i < keys1.length; i++)
                    {
                        int c = order(keys1[i], keys2[i]);
                        if (c != 0)
                        {
                            return ((Boolean) descending_.get(i)).booleanValue() ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        List rows = new ArrayList();
        for (Iterator it = found.iterator(); it.hasNext();)
        {
            rows.add(((Object[]) it.next())[0]);
        }
        return new Result(rows);
    }

    public void release()
    {
    }

    /** Binds range i for each candidate, then ranges i+1...; at the end tests and keeps the row. */
    private void bind(int i, HashMap binding, Map params, List[] candidates, List found)
    {
        if (i == ranges_.size())
        {
            if (where_ == null || test(where_, binding, params))
            {
                Object[] keys = new Object[orderBy_.size()];
                for (int k = 0; k < keys.length; k++)
                {
                    List values = values((Node) orderBy_.get(k), binding, params, null);
                    keys[k] = values.isEmpty() ? null : values.get(0);
                }
                found.add(new Object[] {row(binding, params), keys});
            }
            return;
        }
        Range range = (Range) ranges_.get(i);
        List list = range.path == null ? candidates[i] : values(range.path, binding, params, null);
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            Object value = it.next();
            if (value != null)
            {
                binding.put(range.alias, value);
                bind(i + 1, binding, params, candidates, found);
            }
        }
        binding.remove(range.alias);
    }

    /** One bare alias gives the object itself; anything else an Object[] in select-list order. */
    private Object row(Map binding, Map params)
    {
        Node first = (Node) select_.get(0);
        if (select_.size() == 1 && first.kind == PATH && first.steps.isEmpty())
        {
            return binding.get(first.name);
        }
        Object[] row = new Object[select_.size()];
        for (int k = 0; k < row.length; k++)
        {
            boolean[] many = new boolean[1];
            List values = values((Node) select_.get(k), binding, params, many);
            row[k] = many[0] ? values : (values.isEmpty() ? null : values.get(0));
        }
        return row;
    }

    /** The values of an expression; many[0] is set when a multi-valued feature was crossed. */
    private List values(Node node, Map binding, Map params, boolean[] many)
    {
        List result = new ArrayList();
        if (node.kind == LITERAL)
        {
            result.add(node.value);
        }
        else if (node.kind == PARAMETER)
        {
            result.add(params.get(node.name));
        }
        else if (node.kind == PATH)
        {
            result.add(binding.get(node.name));
            for (Iterator s = node.steps.iterator(); s.hasNext();)
            {
                String step = (String) s.next();
                List next = new ArrayList();
                for (Iterator it = result.iterator(); it.hasNext();)
                {
                    Object value = it.next();
                    EStructuralFeature feature = value instanceof EObject ? feature(((EObject) value).eClass(), step) : null;
                    if (feature == null)
                    {
                        next.add(null);
                    }
                    else if (feature.isMany())
                    {
                        next.addAll((List) ((EObject) value).eGet(feature));
                        if (many != null)
                        {
                            many[0] = true;
                        }
                    }
                    else
                    {
                        next.add(((EObject) value).eGet(feature));
                    }
                }
                result = next;
            }
        }
        else if (node.kind == FUNCTION)
        {
            for (Iterator it = values(node.left, binding, params, many).iterator(); it.hasNext();)
            {
                Object value = it.next();
                if (node.name.equals("upper"))
                {
                    result.add(value == null ? null : value.toString().toUpperCase());
                }
                else if (!(value instanceof EObject))
                {
                    result.add(null);
                }
                else if (node.name.equals("rid"))
                {
                    result.add(Store.rid((EObject) value));
                }
                else
                {
                    result.add(((EObject) value).eClass().getName());
                }
            }
        }
        else
        {
            result.add(Boolean.valueOf(test(node, binding, params)));
        }
        return result;
    }

    private boolean test(Node node, Map binding, Map params)
    {
        if (node.kind == AND)
        {
            return test(node.left, binding, params) && test(node.right, binding, params);
        }
        if (node.kind == OR)
        {
            return test(node.left, binding, params) || test(node.right, binding, params);
        }
        if (node.kind == NOT)
        {
            return !test(node.left, binding, params);
        }
        if (node.kind != COMPARE)
        {
            return values(node, binding, params, null).contains(Boolean.TRUE);
        }
        List left = values(node.left, binding, params, null);
        List right = values(node.right, binding, params, null);
        for (Iterator l = left.iterator(); l.hasNext();)
        {
            Object a = l.next();
            for (Iterator r = right.iterator(); r.hasNext();)
            {
                if (compare(node.name, a, r.next()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean compare(String op, Object a, Object b)
    {
        if (op.equals("like"))
        {
            return a != null && b != null && pattern(b.toString()).matcher(a.toString()).matches();
        }
        if (op.equals("="))
        {
            return order(a, b) == 0;
        }
        if (op.equals("<>") || op.equals("!="))
        {
            return order(a, b) != 0;
        }
        if (a == null || b == null)
        {
            return false;
        }
        int c = order(a, b);
        return op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
    }

    /** Nulls first; by value when both are numbers (or an enum and a number), else by string form. */
    private static int order(Object a, Object b)
    {
        if (a == b)
        {
            return 0;
        }
        if (a == null || b == null)
        {
            return a == null ? -1 : 1;
        }
        Number x = number(a, b);
        Number y = number(b, a);
        if (x != null && y != null)
        {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }

    private static Number number(Object value, Object other)
    {
        if (value instanceof Number)
        {
            return (Number) value;
        }
        if (value instanceof Enumerator)
        {
            return Integer.valueOf(((Enumerator) value).getValue());
        }
        if (value instanceof String && (other instanceof Number || other instanceof Enumerator))
        {
            try
            {
                return Double.valueOf((String) value);
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return null;
    }

    /** A like pattern as a regular expression: % any text, _ one character, \x the character x. */
    private Pattern pattern(String like)
    {
        Pattern pattern = (Pattern) patterns_.get(like);
        if (pattern == null)
        {
            StringBuffer regex = new StringBuffer();
            for (int i = 0; i < like.length(); i++)
            {
                char c = like.charAt(i);
                if (c == '\\' && i + 1 < like.length())
                {
                    regex.append(Pattern.quote(String.valueOf(like.charAt(++i))));
                }
                else if (c == '%')
                {
                    regex.append(".*");
                }
                else if (c == '_')
                {
                    regex.append('.');
                }
                else
                {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
            patterns_.put(like, pattern);
        }
        return pattern;
    }

    /**
     * The feature by exact name, else without regard to case. On Ecore's own classes (the
     * XMetaCore view) ContainingPackage is ePackage and X is also eX (AllAttributes).
     */
    private static EStructuralFeature feature(EClass eClass, String name)
    {
        EStructuralFeature feature = findFeature(eClass, name);
        if (feature == null && eClass.getEPackage() == EcorePackage.eINSTANCE)
        {
            feature = findFeature(eClass, name.equalsIgnoreCase("ContainingPackage") ? "ePackage" : "e" + name);
        }
        return feature;
    }

    private static EStructuralFeature findFeature(EClass eClass, String name)
    {
        EStructuralFeature feature = eClass.getEStructuralFeature(name);
        for (Iterator it = eClass.getEAllStructuralFeatures().iterator(); feature == null && it.hasNext();)
        {
            EStructuralFeature f = (EStructuralFeature) it.next();
            if (f.getName().equalsIgnoreCase(name))
            {
                feature = f;
            }
        }
        return feature;
    }

    /** The registered packages, each once, in the order of their registry keys. */
    private static List packages()
    {
        List result = new ArrayList();
        for (Iterator it = new TreeSet(EPackage.Registry.INSTANCE.keySet()).iterator(); it.hasNext();)
        {
            EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage((String) it.next());
            if (ePackage != null && !result.contains(ePackage))
            {
                result.add(ePackage);
            }
        }
        return result;
    }

    /** Pkg::Class by package name; a bare Class in the nsURI's package first, then in the others. */
    private EClass findClass(String packageName, String className) throws InvalidQueryException
    {
        List packages = packages();
        if (packageName == null && nsURI_ != null && EPackage.Registry.INSTANCE.getEPackage(nsURI_) != null)
        {
            packages.add(0, EPackage.Registry.INSTANCE.getEPackage(nsURI_));
        }
        for (Iterator it = packages.iterator(); it.hasNext();)
        {
            EPackage ePackage = (EPackage) it.next();
            if (packageName == null || packageName.equals(ePackage.getName()))
            {
                EClassifier classifier = ePackage.getEClassifier(className);
                if (classifier instanceof EClass)
                {
                    return (EClass) classifier;
                }
            }
        }
        throw error("Unknown class " + (packageName == null ? "" : packageName + "::") + className);
    }

    private InvalidQueryException error(String message)
    {
        return new InvalidQueryException(message + " in the query: " + text_);
    }

    private void tokenize() throws InvalidQueryException
    {
        String s = text_;
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            int start = i;
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if (Character.isLetter(c) || c == '_')
            {
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
                {
                    i++;
                }
                tokens_.add(new Token(IDENT, s.substring(start, i)));
            }
            else if (Character.isDigit(c))
            {
                while (i < s.length() && Character.isDigit(s.charAt(i)))
                {
                    i++;
                }
                tokens_.add(new Token(NUMBER, s.substring(start, i)));
            }
            else if (c == '\'' || c == '"')
            {
                // a doubled quote stands for the quote itself; backslashes are kept for like
                StringBuffer literal = new StringBuffer();
                for (i++; ; i++)
                {
                    if (i >= s.length())
                    {
                        throw error("Unterminated string");
                    }
                    if (s.charAt(i) == c && (i + 1 >= s.length() || s.charAt(i + 1) != c))
                    {
                        break;
                    }
                    if (s.charAt(i) == c)
                    {
                        i++;
                    }
                    literal.append(s.charAt(i));
                }
                i++;
                tokens_.add(new Token(STRING, literal.toString()));
            }
            else if (c == ':' && i + 1 < s.length() && s.charAt(i + 1) != ':')
            {
                for (i++; i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'); i++)
                {
                }
                if (i == start + 1)
                {
                    throw error("A parameter without a name");
                }
                tokens_.add(new Token(PARAM, s.substring(start + 1, i)));
            }
            else
            {
                String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
                if (two.equals("::") || two.equals("->") || OPERATORS.indexOf(" " + two + " ") >= 0)
                {
                    tokens_.add(new Token(SYMBOL, two));
                    i += 2;
                }
                else if ("(),.=<>-".indexOf(c) >= 0)
                {
                    tokens_.add(new Token(SYMBOL, String.valueOf(c)));
                    i++;
                }
                else
                {
                    throw error("Unexpected character '" + c + "'");
                }
            }
        }
        tokens_.add(new Token(END, ""));
    }

    private void parse() throws InvalidQueryException
    {
        expectKeyword("select");
        do
        {
            select_.add(expression());
        }
        while (acceptSymbol(","));
        expectKeyword("from");
        do
        {
            range();
        }
        while (acceptSymbol(","));
        if (acceptKeyword("where"))
        {
            where_ = expression();
        }
        if (acceptKeyword("order"))
        {
            expectKeyword("by");
            do
            {
                orderBy_.add(expression());
                boolean descending = acceptKeyword("desc");
                if (!descending)
                {
                    acceptKeyword("asc");
                }
                descending_.add(Boolean.valueOf(descending));
            }
            while (acceptSymbol(","));
        }
        if (peek().kind != END)
        {
            throw error("Unexpected '" + peek().text + "'");
        }
        for (Iterator it = paths_.iterator(); it.hasNext();)
        {
            Node path = (Node) it.next();
            if (!aliases_.contains(path.name))
            {
                throw error("Unknown alias " + path.name);
            }
        }
    }

    private void range() throws InvalidQueryException
    {
        Range range = new Range();
        range.alias = ident();
        expectKeyword("in");
        String first = ident();
        Token t = peek();
        if (aliases_.contains(first) && t.kind == SYMBOL && (t.text.equals("->") || t.text.equals(".")))
        {
            range.path = path(first);
        }
        else
        {
            String packageName = null;
            String className = first;
            if (acceptSymbol("::"))
            {
                packageName = first;
                className = ident();
            }
            if ("XMetaCore".equals(packageName) && "XQMClass".equals(className))
            {
                range.meta = true;
            }
            else
            {
                range.eClass = findClass(packageName, className);
            }
        }
        aliases_.add(range.alias);
        ranges_.add(range);
    }

    private Node expression() throws InvalidQueryException
    {
        Node node = conjunction();
        while (acceptKeyword("or"))
        {
            node = new Node(OR, node, conjunction());
        }
        return node;
    }

    private Node conjunction() throws InvalidQueryException
    {
        Node node = negation();
        while (acceptKeyword("and"))
        {
            node = new Node(AND, node, negation());
        }
        return node;
    }

    private Node negation() throws InvalidQueryException
    {
        if (acceptKeyword("not"))
        {
            return new Node(NOT, negation(), null);
        }
        Node node = operand();
        Token t = peek();
        String op = null;
        if (t.kind == SYMBOL && OPERATORS.indexOf(" " + t.text + " ") >= 0)
        {
            op = t.text;
        }
        else if (isKeyword(t, "like"))
        {
            op = "like";
        }
        if (op == null)
        {
            return node;
        }
        pos_++;
        node = new Node(COMPARE, node, operand());
        node.name = op;
        return node;
    }

    private Node operand() throws InvalidQueryException
    {
        Token t = next();
        if (t.kind == SYMBOL && t.text.equals("("))
        {
            Node node = expression();
            expectSymbol(")");
            return node;
        }
        if (t.kind == STRING)
        {
            return literal(t.text);
        }
        if (t.kind == NUMBER)
        {
            return literal(Long.valueOf(t.text));
        }
        if (t.kind == SYMBOL && t.text.equals("-") && peek().kind == NUMBER)
        {
            return literal(Long.valueOf("-" + next().text));
        }
        if (t.kind == PARAM)
        {
            parameters_.add(t.text);
            Node node = new Node(PARAMETER, null, null);
            node.name = t.text;
            return node;
        }
        if (t.kind != IDENT)
        {
            throw error("Unexpected '" + t.text + "'");
        }
        if (t.text.equalsIgnoreCase("true") || t.text.equalsIgnoreCase("false"))
        {
            return literal(Boolean.valueOf(t.text.toLowerCase()));
        }
        if (t.text.equalsIgnoreCase("null"))
        {
            return literal(null);
        }
        if (acceptSymbol("("))
        {
            String function = t.text.toLowerCase();
            if (!function.equals("rid") && !function.equals("classname") && !function.equals("upper"))
            {
                throw error("Unknown function " + t.text);
            }
            Node node = new Node(FUNCTION, expression(), null);
            node.name = function;
            expectSymbol(")");
            return node;
        }
        return path(t.text);
    }

    private Node path(String alias) throws InvalidQueryException
    {
        Node node = new Node(PATH, null, null);
        node.name = alias;
        node.steps = new ArrayList();
        while (acceptSymbol("->") || acceptSymbol("."))
        {
            node.steps.add(ident());
        }
        paths_.add(node);
        return node;
    }

    private Node literal(Object value)
    {
        Node node = new Node(LITERAL, null, null);
        node.value = value;
        return node;
    }

    private Token peek()
    {
        return (Token) tokens_.get(pos_);
    }

    private Token next()
    {
        Token t = peek();
        if (t.kind != END)
        {
            pos_++;
        }
        return t;
    }

    private boolean isKeyword(Token t, String word)
    {
        return t.kind == IDENT && t.text.equalsIgnoreCase(word);
    }

    private boolean acceptKeyword(String word)
    {
        if (isKeyword(peek(), word))
        {
            pos_++;
            return true;
        }
        return false;
    }

    private void expectKeyword(String word) throws InvalidQueryException
    {
        if (!acceptKeyword(word))
        {
            throw error("Expected '" + word + "' at '" + peek().text + "'");
        }
    }

    private boolean acceptSymbol(String symbol)
    {
        if (peek().kind == SYMBOL && peek().text.equals(symbol))
        {
            pos_++;
            return true;
        }
        return false;
    }

    private void expectSymbol(String symbol) throws InvalidQueryException
    {
        if (!acceptSymbol(symbol))
        {
            throw error("Expected '" + symbol + "' at '" + peek().text + "'");
        }
    }

    private String ident() throws InvalidQueryException
    {
        Token t = next();
        if (t.kind != IDENT)
        {
            throw error("Expected a name at '" + t.text + "'");
        }
        return t.text;
    }

    private static class Token
    {
        int kind;
        String text;

        Token(int kind, String text)
        {
            this.kind = kind;
            this.text = text;
        }
    }

    private static class Node
    {
        int kind;
        String name;
        Object value;
        Node left;
        Node right;
        List steps;

        Node(int kind, Node left, Node right)
        {
            this.kind = kind;
            this.left = left;
            this.right = right;
        }
    }

    private static class Range
    {
        String alias;
        EClass eClass;
        boolean meta;
        Node path;
    }

    private static class Result implements IQueryResult
    {
        private List rows_;

        Result(List rows)
        {
            rows_ = rows;
        }

        public List getAll()
        {
            return rows_;
        }

        public void release()
        {
            rows_ = new ArrayList();
        }
    }
}
