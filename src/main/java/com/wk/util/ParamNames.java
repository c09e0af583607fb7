/*
 * Recovers the source names of a method's or constructor's parameters from the LocalVariableTable
 * in its class file, read through Javassist. The member is found by name, "<init>" for
 * constructors, and by the descriptor from Descriptor.of; table slots are then mapped to parameter
 * positions. It returns null when there are no parameters or when the class, its method code or
 * its table cannot be obtained.
 */
package com.wk.util;

import com.wk.bytecode.Descriptor;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.ClassFile;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;

public final class ParamNames
{
    public static String[] getParameterNames(AccessibleObject methodOrCtor)
    {
        Class[] types;
        String method_name;
        Class clazz;
        String desc;
        boolean isStatic;
        if(methodOrCtor instanceof Method)
        {
            Method method = (Method)methodOrCtor;
            types = method.getParameterTypes();
            method_name = method.getName();
            clazz = method.getDeclaringClass();
            desc = Descriptor.of(method);
            isStatic = Modifier.isStatic(method.getModifiers());
        }
        else
        {
            Constructor constructor = (Constructor)methodOrCtor;
            types = constructor.getParameterTypes();
            clazz = constructor.getDeclaringClass();
            method_name = "<init>";
            desc = Descriptor.of(constructor);
            isStatic = false;
        }

        int count = types.length;
        if(count == 0)
        {
            return null;
        }

        ClassPool cp = Javassist.getClassPool();
        // The declaring class's loader is handed to the Javassist helper before cp.get looks the
        // class up by name.
        Javassist.addClassLoader(clazz.getClassLoader());

        // 获得Javassist处理类
        CtClass ctClass = null;
        try
        {
            // A class the pool cannot find leaves ctClass null, which becomes a null result below.
            ctClass = cp.get(clazz.getName());
        }
        catch(NotFoundException e)
        {
        }
        if(ctClass == null)
        {
            return null;
        }

        // 获得Java Class的相关信息
        ClassFile cf = null;
        try
        {
            cf = ctClass.getClassFile();
        }
        catch(Exception e)
        {
        }
        if(cf == null)
        {
            return null;
        }

        List mis = cf.getMethods();
        MethodInfo mi;
        for(int i = 0; i < mis.size(); i++)
        {
            mi = (MethodInfo)mis.get(i);

            if(method_name.equals(mi.getName()) && desc.equals(mi.getDescriptor()))
            {
                // 获得Java代码属性
                CodeAttribute ca = mi.getCodeAttribute();
                if(ca == null)
                {
                    return null;
                }

                // 获得Java方法内局部变量的相关信息
                LocalVariableAttribute lva = (LocalVariableAttribute)(Object)ca.getAttribute(LocalVariableAttribute.tag);
                if(lva == null)
                {
                    return null;
                }

                // 通过局部变量的相关信息获得参数的名字
                int start_slot = (isStatic ? 0 : 1); // 起始槽位计数

                /* 方法参数槽位数组,
                   顺序为 `this` 变量紧随其后的第1个参数开始 */
                int[] slots = new int[count];
                // Slots must be assigned in order because long and double take two slots each.
                // Example: an instance method (int a, long b, String c) gets slots 1, 2 and 4,
                // with slot 0 holding this.
                for(int i2 = 0, slot = start_slot; i2 < count; i2++) // 为了得到正确的槽位必须采取顺序迭代方式
                {
                    slots[i2] = slot;
                    slot += (types[i2] != Long.TYPE && types[i2] != Double.TYPE ? 1 : 2);
                }

                // 方法参数名称数组, 用于存储被计算出来的参数变量名称
                String[] params = new String[count];
                int match_count = 0;
                int size = lva.tableLength();
                for(int k = 0; k < size; k++)
                {
                    // Each table entry's slot is compared with every parameter slot, and entries
                    // for other locals match nothing. The scan stops once count matches have been
                    // seen; a parameter never matched stays null in the returned array.
                    int index = lva.index(k);
                    for(int i2 = 0; i2 < count; i2++)
                    {
                        if(index == slots[i2])
                        {
                            params[i2] = lva.variableName(k);
                            match_count++;
                        }
                    }

                    if(match_count == count)
                    {
                        return params;
                    }
                }

                return params;
            }
        }

        return null;
    }
}
