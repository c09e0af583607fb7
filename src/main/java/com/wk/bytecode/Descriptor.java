/*
 * Builds JVM type and method descriptors from reflection classes or IClass types, and reads
 * parameter data back out of descriptor strings. The toDescriptor overloads recurse on array
 * component types and append one descriptor letter per primitive, or L name ;. The of and ofMethod
 * overloads wrap parameter lists in parentheses. paramSize counts local slots, giving long and
 * double two each, and paramTypes turns a descriptor back into readable type names.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Descriptor
{
    public static String of(Class type)
    {
        StringBuffer sbuf = new StringBuffer();
        Descriptor.toDescriptor(sbuf, type);
        return sbuf.toString();
    }
    
    public static String of(IClass type)
    {
        StringBuffer sbuf = new StringBuffer();
        Descriptor.toDescriptor(sbuf, type);
        return sbuf.toString();
    }

	private static void toDescriptor(StringBuffer desc, IClass type)
    {
		// Arrays recurse on their component type, so an array of arrays of String gives
		// [[Ljava/lang/String;. The L branch therefore only ever sees non-array types.
		if (type.isArray())
        {
			desc.append('[');
			toDescriptor(desc, type.getComponentType());
		}
        else if (type.isPrimitive())
        {
            if(type.isVoid())
                desc.append("V");
            else if(type.isLong())
                desc.append("J");
            else if(type.isBoolean())
                desc.append("Z");
            else if(type.isDouble())
                desc.append("D");
            else if(type.isFloat())
                desc.append("F");
            else if(type.isByte())
                desc.append("B");
            else if(type.isShort())
                desc.append("S");
            else if(type.isChar())
                desc.append("C");
            else if(type.isInt())
                desc.append("I");
		}
        else
        {
			desc.append('L');
			// The class name is kept as given except that dots become slashes, so a nested class
			// keeps its $ separator.
			desc.append(type.getName().replace('.', '/'));
			desc.append(';');
		}
	}
    /**
     * Same mapping for reflection classes, checking each primitive by identity against its class
     * literal.
     */
    private static void toDescriptor(StringBuffer desc, Class type)
    {
        if (type.isArray())
        {
            desc.append('[');
            Descriptor.toDescriptor(desc, type.getComponentType());
        }
        else if (type.isPrimitive())
        {
            if(type == void.class)
                desc.append("V");
            else if(type == int.class)
                desc.append("I");
            else if(type == long.class)
                desc.append("J");
            else if(type == boolean.class)
                desc.append("Z");
            else if(type == double.class)
                desc.append("D");
            else if(type == float.class)
                desc.append("F");
            else if(type == byte.class)
                desc.append("B");
            else if(type == short.class)
                desc.append("S");
            else if(type == char.class)
                desc.append("C");
        }
        else
        {
            desc.append('L');
            desc.append(type.getName().replace('.', '/'));
            desc.append(';');
        }
    }
    
    public static String of(Constructor con)
    {
        // A constructor's descriptor always ends in V, because Void.TYPE is void.class. For
        // example, a constructor taking an int gives (I)V.
        return Descriptor.ofMethod(Void.TYPE, con.getParameterTypes());
    }
    
    /**
     * Gives only the parenthesised parameter part with no return type. A null array gives ().
     */
    public static String of(Class[] paramTypes)
    {
        StringBuffer desc = new StringBuffer();
        desc.append('(');
        if(paramTypes != null)
        {
            int n = paramTypes.length;
            for(int i = 0; i < n; i++)
                Descriptor.toDescriptor(desc, paramTypes[i]);
        }
        
        desc.append(')');
        return desc.toString();
    }
    
    /**
     * With a null return type the result stops at the closing parenthesis. Otherwise the return
     * type's descriptor is appended.
     */
    private static String ofMethod(Class returnType, Class[] paramTypes)
    {
        String desc = Descriptor.of(paramTypes);
        if(returnType != null)
            desc += Descriptor.of(returnType);

        return desc;
    }
    
    private static String ofMethod(IClass returnType, IClass[] paramTypes)
    {
        StringBuffer desc = new StringBuffer();
        desc.append('(');
        if(paramTypes != null)
        {
            int n = paramTypes.length;
            for(int i = 0; i < n; i++)
                Descriptor.toDescriptor(desc, paramTypes[i]);
        }
        
        desc.append(')');
        if(returnType != null)
            Descriptor.toDescriptor(desc, returnType);
        return desc.toString();
    }
    
    public static String of(Method method)
    {
        return Descriptor.ofMethod(method.getReturnType(), method.getParameterTypes());
    }
    
    public static String of(IMethod method)
    {
        return Descriptor.ofMethod(method.getReturnType(), method.getParameterTypes());
    }
    
    public static int paramSize(Method method)
    {
        return Descriptor.paramSize(method.getParameterTypes());
    }
    
    public static int paramSize(IMethod method)
    {
        return Descriptor.paramSize(method.getParameterTypes());
    }
    
    /**
     * Counts JVM local-variable slots: long and double take two slots and every other type takes
     * one. For example, (int, long, String) gives 4.
     */
    private static int paramSize(Class[] paramTypes)
    {
        int size = 0;
        for(Class param : paramTypes)
        {
            if(param == Long.TYPE || param == Double.TYPE)
                size += 2;
            else
                size++;
        }
        return size;
    }
    
    private static int paramSize(IClass[] paramTypes)
    {
        int size = 0;
        for(IClass param : paramTypes)
        {
            if(param.isLong() || param.isDouble())
                size += 2;
            else
                size++;
        }
        return size;
    }
    
    /**
     * Parses the parameter section of a descriptor and returns its slot count, or 0 if the string
     * does not start with (. An array of any type counts as one slot. For example,
     * (I[JLjava/lang/String;D)V gives 1, then 1 for [J, then 1, then 2 for D, a total of 5. A
     * descriptor with no closing ) runs off the end and throws from charAt.
     */
    public static int paramSize(String desc)
    {
        int size = 0;
        char c = desc.charAt(0);
        if (c != '(')
            return size;
        
        int i = 1;
        for(;;)
        {
            c = desc.charAt(i);
            if(c == ')')
            {
                return size;
                
            }
            
            boolean array = false;
            // Skips every leading [ and remembers that the type was an array, so [J and [D count
            // as one slot, not two.
            while( c == '[')
            {
                array = true;
                c = desc.charAt(++i);
            }
            
            if(c == 'L')
            {
                // Jumps just past the ;. If none is found, indexOf gives -1, so i becomes 0 and
                // the descriptor is rejected.
                i = desc.indexOf(';', i) + 1;
                if(i <= 0)
                    throw new IndexOutOfBoundsException("bad descriptor");
            }
            else
            {
                ++i;
            }
            
            if(!array && (c == 'J' || c == 'D'))
                size += 2;
            else
                size++;
        }
    }

    /**
     * Splits a method descriptor's parameters into readable names. A string not starting with (
     * gives an empty array, and an unknown primitive letter throws. For example,
     * (ILjava/lang/String;[Ljava/lang/Object;)V gives int, java.lang.String and
     * [Ljava.lang.Object;.
     */
    public static String[] paramTypes(String desc)
    {
        List<String> lists = new ArrayList<String>();
        char c = desc.charAt(0);
        if (c != '(')
            return lists.toArray(new String[lists.size()]);
        
        int i = 1;
        for(;;)
        {
            c = desc.charAt(i);
            if(c == ')')
                break;
            
            StringBuffer sb = new StringBuffer();
            while( c == '[')
            {
                sb.append(c);
                c = desc.charAt(++i);
            }
            
            if(c == 'L')
            {
                int start = i;
                i = desc.indexOf(';', i) + 1;
                if(i <= 0)
                    throw new IndexOutOfBoundsException("bad descriptor");
                
                // Array element types keep the L and ; around the dotted name, after the collected
                // brackets. Plain object types drop them to give just the dotted class name.
                if(sb.length() > 0)
                    sb.append(desc.substring(start, i).replace('/', '.'));
                else
                    sb.append(desc.substring(start + 1, i - 1).replace('/', '.'));
            }
            else
            {
                ++i;
                if(c == 'I')
                    sb.append("int");
                else if(c == 'B')
                    sb.append("byte");
                else if(c == 'S')
                    sb.append("short");
                else if(c == 'J')
                    sb.append("long");
                else if(c == 'Z')
                    sb.append("boolean");
                else if(c == 'C')
                    sb.append("char");
                else if(c == 'F')
                    sb.append("float");
                else if(c == 'D')
                    sb.append("double");
                else
                    throw new RuntimeException("UNKNOW type ["+ c + "] in paramter");
            }
            lists.add(sb.toString());
        }
        
        return lists.toArray(new String[lists.size()]);
    }
}
