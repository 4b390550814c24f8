package com.milazo.hardwareassistant.calc;

import android.app.ProgressDialog;

import com.milazo.hardwareassistant.BaseActivity;

/**
 * 各计算器的父类
 */
public class Calc_common extends BaseActivity {
	/** 计算时显示的进度对话框（由子类创建） */
	protected ProgressDialog m_Dialog;
}
