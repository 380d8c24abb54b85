package com.tellarix.system.info;

/**
 * 一条浏览器历史记录；MarkUtil.freeMark只把它当作参数类型
 */
public class MarkInfo {
}
