/*
 * Saves SharedPreferences edits with apply when the platform offers it and with commit otherwise,
 * looking the method up once by reflection when the class loads.
 */
package cn.jpush.sms.certificate;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EditorCompat
{
  public static final Method applyMethod;
  
  static
  {
    Method method = null;
    try
    {
      method = SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
    }
    catch (NoSuchMethodException e)
    {
      // apply() is not available, commit() is used instead
    }
    applyMethod = method;
  }
  
  /**
   * A null applyMethod or a failed reflective call falls through to commit, so the edit is written
   * either way.
   */
  public static void apply(SharedPreferences.Editor editor)
  {
    try
    {
      if (applyMethod != null)
      {
        applyMethod.invoke(editor, new Object[0]);
        return;
      }
    }
    catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e)
    {
      // falls back to commit()
    }
    editor.commit();
  }
}
